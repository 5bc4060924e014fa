/*
 * Lists saved query history rows, each with line name, start and end, and stop name, read as
 * strings from the maps. A row's delete button removes the record through DBManager.deletessgj and
 * from the list. Tapping the row hands its map back to the fragment's onopenActivity.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.List;
import java.util.Map;

class LsjlAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listmap;
	/**
	 * Receives row taps; it must be non-null, or a tap throws.
	 */
	SsgjFragment ssgj;
	@Override
	public int getCount() {
		return listmap.size();
	}
	
	public LsjlAdapter(List<Map<String, Object>> listmap, Context context, SsgjFragment ssgj) {
		this.context = context;
		this.listmap = listmap;
		this.ssgj=ssgj;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_item_new, null);
			holder = new ViewHolder();
			holder.tv_linefrom = (TextView) convertView.findViewById(R.id.tv_linefrom);
			holder.tv_qszd = (TextView) convertView.findViewById(R.id.tv_qszd);
			holder.tv_scdd=(TextView) convertView.findViewById(R.id.tv_scdd);
			holder.bt_del=(Button) convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must contain long_line_name, long_start_end and long_stat_name, because
		// toString is called on every value.
		holder.tv_linefrom.setText(listmap.get(index).get("long_line_name")
				.toString() + "路");
		holder.tv_qszd.setText(listmap.get(index).get("long_start_end")
				.toString());
		holder.tv_scdd.setText(listmap.get(index).get("long_stat_name")
				.toString());
		holder.bt_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The database record is deleted before the in-memory entry, by the "id" value of
				// the row at its captured index.
				String id=listmap.get(index).get("id").toString();
				DBManager.deletessgj(context,id);
				listmap.remove(index);
				// Rebinding every row refreshes the captured index in each listener after the
				// positions shift.
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ssgj.onopenActivity(listmap.get(index));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_linefrom;
		TextView tv_qszd;
		TextView tv_scdd;
		Button bt_del;
	}
}
