/*
 * Plain list adapter for line search results. Each row shows a map's line_name with the suffix "路"
 * and its start_end text, in a recycled view whose holder is kept in the tag. The row count is the
 * list size, and getItem returns the position rather than the map.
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

class SsgjAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listmap;
	private int height;
	@Override
	public int getCount() {
		return listmap.size();
	}
	
	public SsgjAdapter(List<Map<String, Object>> listmap, Context context) {
		this.context = context;
		this.listmap = listmap;
		// height is never given a value by the constructor, so it stays at its default of 0.
		this.height=height;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		final ViewHolder holder;
			// Inflated views are reused through the stored ViewHolder, so both text views are
			// reset on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_item_new_1, null);
				holder = new ViewHolder();
				holder.tv_linefrom = (TextView) convertView
						.findViewById(R.id.tv_linefrom);
				holder.tv_qszd = (TextView) convertView
						.findViewById(R.id.tv_qszd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each map needs non-null line_name and start_end values, since toString is called on
			// both.
			holder.tv_linefrom.setText(listmap.get(index).get("line_name")
					.toString() + "路");
			holder.tv_qszd.setText(listmap.get(index).get("start_end")
					.toString());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_linefrom;
		TextView tv_qszd;
	}
}
