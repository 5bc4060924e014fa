/*
 * Lists maps as single-text rows showing each map's "caption" value, recycling rows through a
 * ViewHolder kept in the view's tag.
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

/**站点adapter：显示 caption**/
class ZdmcAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listmap;

	public ZdmcAdapter(List<Map<String, Object>> listmap, Context context) {
		this.context = context;
		this.listmap = listmap;
	}

	@Override
	public int getCount() {
		return listmap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map at that position.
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
			view = LayoutInflater.from(context).inflate(R.layout.gjhcadapter, null);
			holder = new ViewHolder();
			holder.dp_name = (TextView) view.findViewById(R.id.dp_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Because of toString(), a row without a "caption" key throws NullPointerException instead
		// of showing empty text.
		holder.dp_name.setText(listmap.get(index).get("caption").toString());
		return view;
	}

	private class ViewHolder {
		TextView dp_name;
	}
}
