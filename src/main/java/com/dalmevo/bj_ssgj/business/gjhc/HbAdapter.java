/*
 * Shows a list of string maps as rows, with each map's "line" value in one TextView and its "time"
 * value in the other. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;

import java.util.List;
import java.util.Map;

/**白班换乘方案adapter：每行显示 line 和 time**/
class HbAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> listmap;

	public HbAdapter(List<Map<String, String>> listmap, Context context) {
		this.context = context;
		this.listmap = listmap;
	}

	@Override
	public int getCount() {
		return listmap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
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
			// Inflated with no parent, so the row layout's own root layout attributes are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.search_item_new_1, null);
			holder = new ViewHolder();
			holder.tv_linefrom = (TextView) view.findViewById(R.id.tv_linefrom);
			holder.tv_qszd = (TextView) view.findViewById(R.id.tv_qszd);
			// The holder rides in the tag, so a recycled row skips the findViewById lookups.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A missing key yields null, which TextView shows as empty text.
		holder.tv_linefrom.setText(listmap.get(index).get("line"));
		holder.tv_qszd.setText(listmap.get(index).get("time"));
		return view;
	}

	private class ViewHolder {
		TextView tv_linefrom, tv_qszd;
	}
}
