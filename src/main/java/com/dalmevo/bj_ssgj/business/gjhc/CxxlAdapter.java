/*
 * Adapter that shows each feature map of a line search as one row, splitting its caption into the
 * line name and the bracketed route text.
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

/**线路adapter**/
class CxxlAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> listmap;
	
	public CxxlAdapter(List<Map<String, Object>> listmap,Context context) { 
		this.context=context;
		this.listmap=listmap;
		
	}
	@Override
	public int getCount() {
		return listmap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row map, so callers index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder {
           TextView tv_linefrom,tv_qszd;
	}
	private int h=0;
	@Override
	public View getView(int index, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.search_item_new_1, null);
			holder = new ViewHolder();
			holder.tv_linefrom = (TextView) view.findViewById(R.id.tv_linefrom);
			holder.tv_qszd = (TextView) view.findViewById(R.id.tv_qszd);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		String caption = listmap.get(index).get("caption").toString();
		int xkh=caption.indexOf("(");
		// The name is the text before the last '('. The route runs from the first '(' to the last
		// ')'; the substring drops that ')' and the append restores it, so 1路(A-B) gives 1路 and
		// (A-B). A caption with no '(' or ')' throws.
		String xlmc=caption.substring(0, caption.lastIndexOf("("));
		String qszd=caption.substring(xkh,caption.lastIndexOf(")"))+")";
		holder.tv_linefrom.setText(xlmc);
		holder.tv_qszd.setText(qszd);		
		return view;
	}

}
