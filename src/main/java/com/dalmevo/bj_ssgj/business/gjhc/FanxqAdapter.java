/*
 * Adapter that draws the step rows built by FanxqActivity.split_str, colouring parts of each text
 * and choosing the icon and connector lines by row kind and position. Ride rows are recognised by
 * the 首末时间 text and the leading 乘. The first and last rows, which hold the start and end names,
 * get their own icon.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;

import java.util.List;
import java.util.Map;

/**方案详情adapter**/
class FanxqAdapter extends BaseAdapter {
	private Context context;
	private List listmap;
	private String st;
	public FanxqAdapter(List listmap,Context context) { 
		this.context=context;
		this.listmap=listmap;
	}
	@Override
	public int getCount() {
		return listmap.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder {
           ImageView imageview,rt;
           View view1,view2,view3;
           TextView text;
	}
	@Override
	public View getView(int index, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.fanxqadapter, null);
			holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.tv_linefrom);
			holder.imageview = (ImageView) view.findViewById(R.id.imageview);
			holder.rt= (ImageView) view.findViewById(R.id.tv_rt);
			holder.view1 = view.findViewById(R.id.line1);
			holder.view2 = view.findViewById(R.id.line2);
			holder.view3 = view.findViewById(R.id.line3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Map<String, Object> map=(Map<String, Object>) listmap.get(index);

		String name = map.get("name").toString().trim();
		// Ride rows: blue from index 2, just after 乘坐, through the last ')'. The 0xFFEFC187 colour
		// runs from after the last 到达 to one char before 首末时间, which skips the newline. Red runs
		// from 还可换乘 to the end, with the time part underlined; without 还可换乘, the underline runs
		// from 首末时间 to the end. Other rows containing 到达 are coloured 0xFFEFC187 after it.
		Spannable WordtoSpan = new SpannableString(name);
		if(name.contains("首末时间")){
			if(name.contains("到达")){
				// For example, in 乘坐1路(A-B)经3站到达C followed by the time line, the blue span is
				// 1路(A-B) and the 0xFFEFC187 span is C.
				WordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 2, name.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WordtoSpan.setSpan(new ForegroundColorSpan(0xFFEFC187), name.lastIndexOf("到达")+2,name.lastIndexOf("首末时间")-1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				if(name.contains("还可换乘")){
					WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), name.lastIndexOf("还可换乘"), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					WordtoSpan.setSpan(new UnderlineSpan(), name.lastIndexOf("首末时间"), name.lastIndexOf("还可换乘"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
			WordtoSpan.setSpan(new UnderlineSpan(), name.lastIndexOf("首末时间"), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}}
		}else{
			if(name.contains("到达")){
		    WordtoSpan.setSpan(new ForegroundColorSpan(0xFFEFC187), name.lastIndexOf("到达")+2, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);}
		}		
		holder.text.setText(WordtoSpan);
		// Recycled rows keep their old visibility and icon, so each branch sets them back
		// explicitly.
		if(index==0){
			holder.view1.setVisibility(View.INVISIBLE);
		}else{
			holder.view1.setVisibility(View.VISIBLE);
		}
		if(index==listmap.size()-1){
			holder.view2.setVisibility(View.INVISIBLE);
		}else{
			holder.view2.setVisibility(View.VISIBLE);
		}
		if("乘".equals(name.subSequence(0, 1))){
			holder.imageview.setImageResource(R.drawable.ous);
		}else{
			holder.imageview.setImageResource(R.drawable.js);
		}
		// This overrides the icon chosen just above for the start and end name rows.
		if(index==listmap.size()-1||index==0){
			holder.imageview.setImageResource(R.drawable.luxiandianqs);
		}
		return view;
	}

}
