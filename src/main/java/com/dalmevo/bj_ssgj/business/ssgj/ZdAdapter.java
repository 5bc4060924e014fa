/*
 * Lists a line's stops in order, each row showing the map's "stat_name" value beside a 1-based
 * number. Rows are recycled through a ViewHolder in the view's tag, and the number comes from the
 * position, not from the map.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;

import java.util.List;
import java.util.Map;

/**
 * 线路的站点列表，按顺序编号，显示 stat_name。
 */
class ZdAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listmap;

	public ZdAdapter(List<Map<String, Object>> listmap, Context context) {
		this.context = context;
		this.listmap = listmap;
	}

	@Override
	public int getCount() {
		return listmap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the stop's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// Inflated with no parent, so the row root's layout attributes are ignored.
			view = LayoutInflater.from(context).inflate(R.layout.gjhc_xlxxadapter, null);
			holder = new ViewHolder();
			holder.tv_over = (TextView) view.findViewById(R.id.tv_over);
			holder.tv_sx = (TextView) view.findViewById(R.id.tv_sx);
			// Storing the holder lets a recycled row skip findViewById.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// 站名及序号，第一行为 "1."
		holder.tv_over.setText(listmap.get(index).get("stat_name").toString());
		// The number follows list position, so reordering listmap renumbers the stops; index 9
		// shows "10.".
		holder.tv_sx.setText((index + 1) + ".");
		return view;
	}

	private class ViewHolder {
		TextView tv_over;
		TextView tv_sx;
	}
}
