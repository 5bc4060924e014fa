/*
 * Binds a list of objects to rows of the gjhc_xlxxadapter layout, showing each element's toString
 * next to its 1-based sequence number. Row views are recycled through a ViewHolder kept in the
 * view's tag.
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

class XlxxAdapter extends BaseAdapter{
	// 适配器
	private Context context;
	private List listmap;

	@Override
	public int getCount() {
		return listmap.size();
	}

	public XlxxAdapter(List listmap, Context context) {
		this.context = context;
		this.listmap = listmap;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view =LayoutInflater.from(context)
					.inflate( R.layout.gjhc_xlxxadapter,
							null);
			holder = new ViewHolder();
			holder.tv_linefrom = (TextView) view.findViewById(R.id.tv_over);
			holder.sx = (TextView) view.findViewById(R.id.tv_sx);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tv_linefrom.setText(listmap.get(index).toString());
		
		// Numbers start at one, so position 0 shows "1." and position 4 shows "5.".
		holder.sx.setText((index+1)+".");
		return view;
	}

	private class ViewHolder {
		TextView tv_linefrom;
		TextView sx;
	}

}
