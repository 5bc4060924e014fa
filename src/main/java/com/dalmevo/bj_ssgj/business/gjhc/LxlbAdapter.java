/*
 * Binds a list of string maps to rows of the gjhc_xllb_adapter layout, putting each map's "name"
 * value in one TextView and its "qlzd" value in the other. Rows are recycled through a ViewHolder
 * stored as the view's tag.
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

class LxlbAdapter extends BaseAdapter





{ // 适配器
	private Context context;
	private List listmap;
	private Map map2;

	@Override

	public int getCount()

	{
		return listmap.size();

	}

	public LxlbAdapter(List<Map<String, String>> listmap, Context context)

	{
		this.context = context;
		this.listmap = listmap;

	}

	@Override
	public Object getItem(int position)

	{

		// Returns the position itself rather than the row's map, so callers only get the index
		// back from getItem.
		return position;

	}

	@Override
	public long getItemId(int position)

	{

		return position;

	}
	
	@Override
	public View getView(int index, View view, ViewGroup arg2)

	{

		ViewHolder holder;

		if (view == null)

		{

			view =LayoutInflater.from(context).inflate( R.layout.gjhc_xllb_adapter,null);

			holder = new ViewHolder();

			holder.tv_lx = (TextView) view.findViewById(R.id.gjhc_tv_lx);
			holder.tv_mc = (TextView) view.findViewById(R.id.gjhc_tv_zm);
			view.setTag(holder);

		} else

		{

			holder = (ViewHolder) view.getTag();

		}
		// map2 is overwritten on every call, whether the row view is new or recycled. Both keys
		// must be present, since each value is dereferenced with toString.
		map2=(Map) listmap.get(index);
		
		holder.tv_lx.setText(map2.get("name").toString());
		holder.tv_mc.setText(map2.get("qlzd").toString());

		return view;

	}

	private class ViewHolder {
		TextView tv_lx;
		TextView tv_mc;
	}
}
