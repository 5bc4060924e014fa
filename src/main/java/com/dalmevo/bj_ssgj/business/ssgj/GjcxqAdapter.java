/*
 * Binds a line's stops to a vertical list and overlays the live bus positions on them. Each row
 * shows a numbered stop name, connector lines and a stop icon. Bus records are taken from the
 * "list" entry of the last element of listmap on every bind. Markers for a bus at a stop or
 * between stops come from the record's stop number and its next-stop distance. Tapping a marker
 * finds the matching bus record and shows a toast from setdatelistbefore or setdatelistafter,
 * depending on whether the bus is short of the selected stop.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.CToast;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

class GjcxqAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Stop maps in line order, each read for stat_name and stat_number; the last one must also
	 * hold the "list" of bus records.
	 */
	private List listmap;
	/**
	 * Row count supplied by the caller rather than taken from listmap; the row at numbers-1 is
	 * drawn as the terminal stop.
	 */
	private int numbers;
	private Map map;
	private Map mapss;
	/**
	 * Selected stop as a 1-based decimal string; it is compared as text with index+1 and parsed as
	 * an int for ordering and lookups.
	 */
	private String stat_number;
	private String st;
	/**
	 * Shared by all rows and replaced on each tap, so at most one toast from this adapter is
	 * showing.
	 */
	private CToast mCToast;
	@Override
	public int getCount() {
		return numbers;
	}
	public GjcxqAdapter(List listmap, String stat_number, int numbers,
			Context context) {
		this.context = context;
		this.listmap = listmap;
		this.numbers = numbers;
		this.stat_number = stat_number;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the stop map.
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
					R.layout.gjcxqadapter, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_linefrom);
			holder.tv_tcl=(TextView) convertView.findViewById(R.id.tv_tcl);
			holder.tv_zcl=(TextView) convertView.findViewById(R.id.tv_zcl);
			holder.imageview=(ImageView) convertView.findViewById(R.id.imageview);
			holder.imageviewtop=(ImageView) convertView.findViewById(R.id.iv_top);
			holder.imageviewbuttom=(ImageView) convertView.findViewById(R.id.tv_bottom);
			holder.rt=(ImageView) convertView.findViewById(R.id.tv_rt);
			holder.view1=convertView.findViewById(R.id.line1);
			holder.view2=convertView.findViewById(R.id.line2);
			holder.view3=convertView.findViewById(R.id.line3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// map, mapss and st are adapter fields, so their values are overwritten by every bind and
		// every click.
		map=(Map) listmap.get(index);
		if (map.get("stat_name") != null) {
			holder.text.setText((index+1)+". "+map.get("stat_name").toString());
		}
		// Recycled rows keep the markers of their previous stop, so every optional marker is reset
		// before it is decided again.
		holder.tv_tcl.setVisibility(View.INVISIBLE);
		holder.tv_zcl.setVisibility(View.INVISIBLE);
		holder.imageview.setImageResource(R.drawable.luxiandian);
		holder.imageviewtop.setVisibility(View.INVISIBLE);
		holder.imageviewbuttom.setVisibility(View.INVISIBLE);
		holder.rt.setVisibility(View.INVISIBLE);
		final List list1=(List) ((Map)listmap.get(listmap.size()-1)).get("list");
		if(stat_number.equals(String.valueOf(index+1))){
			holder.rt.setVisibility(View.VISIBLE);
		}
		// With numbers equal to 1 the single row gets both the first-row and the last-row
		// treatment.
		if(index==0){
			holder.view1.setVisibility(View.INVISIBLE);
			holder.imageview.setImageResource(R.drawable.luxiandianqs);
		}else{
			holder.view1.setVisibility(View.VISIBLE);
			holder.view3.setVisibility(View.VISIBLE);
		}

		if(index==numbers-1){
			holder.view2.setVisibility(View.INVISIBLE);
			holder.imageview.setImageResource(R.drawable.luxiandianqs);
		}else{
			holder.view2.setVisibility(View.VISIBLE);
		}
		if(list1!=null&&list1.size()!=0){
			for (int i = 0; i < list1.size(); i++) {
				mapss=(Map) list1.get(i);
				// Matching is textual, so a bus stop number only lines up with a row when it is
				// written exactly as index+1.
				st=String.valueOf(mapss.get("v_line_wstation_n"));
				if(st.equals(String.valueOf(index+1))){
					// A next-stop distance of "-1" puts the bus at this stop. A count other than
					// "1" in "number" is shown beside the icon.
					if("-1".equals(String.valueOf(mapss.get("v_bus_nmeter")))){
						if(st.equals(stat_number)){
							holder.imageview.setImageResource(R.drawable.arrivaing);
							if(!"1".equals(mapss.get("number").toString())){
								holder.tv_zcl.setVisibility(View.VISIBLE);
								holder.tv_zcl.setText(mapss.get("number").toString());
							}
						}else{
							holder.imageview.setImageResource(R.drawable.noarrive);
							if(!"1".equals(mapss.get("number").toString())){
								holder.tv_zcl.setVisibility(View.VISIBLE);
								holder.tv_zcl.setText(mapss.get("number").toString());
							}
						}
					}else{
						// A bus that has left this stop is drawn on the upper half of the row; the
						// first row has no upper half, so only its icon changes.
						if(index==0){
							holder.imageview.setImageResource(R.drawable.noarrive);
						}else{
							holder.imageviewtop.setVisibility(View.VISIBLE);
						}
					}
				}
				// The same moving bus is also drawn on the lower half of the previous row, so a
				// bus heading to stop 5 marks both rows 4 and 5.
				if(st.equals(String.valueOf(index+2))){
					if(!"-1".equals(String.valueOf(mapss.get("v_bus_nmeter")))){
						holder.imageviewbuttom.setVisibility(View.VISIBLE);
						if(!"1".equals(mapss.get("number").toString())){
							holder.tv_tcl.setVisibility(View.VISIBLE);
							holder.tv_tcl.setText(mapss.get("number").toString());
						}
					}
				}
				if(stat_number.equals(String.valueOf(index+1))){
					holder.rt.setVisibility(View.VISIBLE);
				}
			}
		}
		// The lower marker stands for the bus heading to the next stop, so it looks up records at
		// this row's stat_number plus one; row 4 finds records at stop 5.
		holder.imageviewbuttom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(list1!=null&&list1.size()!=0){
					String station_n=String.valueOf(Integer.valueOf(((Map)listmap.get(index)).get("stat_number").toString())+1);
					for (int i = 0; i < list1.size(); i++) {
						mapss=(Map) list1.get(i);
						st=String.valueOf(mapss.get("v_line_wstation_n"));
						if(st.equals(station_n)){
							// Buses numbered below the selected stop get the full countdown text;
							// any bus at or past it gets only the short status.
							if(Integer.valueOf(st)<Integer.valueOf(stat_number)){
							if(mCToast!=null){
								mCToast.hide();
							}
							mCToast=CToast.makeText(context, setdatelistbefore(mapss),7000);
							mCToast.show();
							}else{
								if(mCToast!=null){
									mCToast.hide();
								}
								mCToast=CToast.makeText(context, setdatelistafter(mapss),7000);
								mCToast.show();
							}
						}
					}
				}
			}
		});
		
		// The upper marker and the stop icon both look up records at this row's own stat_number.
		// Integer.valueOf throws if stat_number is not numeric.
		holder.imageviewtop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(list1!=null&&list1.size()!=0){
					String station_n=String.valueOf(Integer.valueOf(((Map)listmap.get(index)).get("stat_number").toString()));
					for (int i = 0; i < list1.size(); i++) {
						mapss=(Map) list1.get(i);
						st=String.valueOf(mapss.get("v_line_wstation_n"));
						if(st.equals(station_n)){
							if(Integer.valueOf(st)<Integer.valueOf(stat_number)){
								if(mCToast!=null){
									mCToast.hide();
								}
								mCToast=CToast.makeText(context, setdatelistbefore(mapss),7000);
								mCToast.show();
							}else{
								if(mCToast!=null){
									mCToast.hide();
								}
								mCToast=CToast.makeText(context, setdatelistafter(mapss),7000);
								mCToast.show();
							}
						}
					}
				}
			}
		});
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(list1!=null&&list1.size()!=0){
					String station_n=String.valueOf(Integer.valueOf(((Map)listmap.get(index)).get("stat_number").toString()));
					for (int i = 0; i < list1.size(); i++) {
						mapss=(Map) list1.get(i);
						st=String.valueOf(mapss.get("v_line_wstation_n"));
						if(st.equals(station_n)){
							if(Integer.valueOf(st)<Integer.valueOf(stat_number)){
								if(mCToast!=null){
									mCToast.hide();
								}
								mCToast=CToast.makeText(context, setdatelistbefore(mapss),7000);
								mCToast.show();
							}else{
								if(mCToast!=null){
									mCToast.hide();
								}
								mCToast=CToast.makeText(context, setdatelistafter(mapss),7000);
								mCToast.show();
							}
						}
					}
				}
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ImageView imageview;
		ImageView imageviewtop;
		ImageView imageviewbuttom;
		ImageView rt;
		TextView tv_tcl;
		TextView tv_zcl;
		View view1;
		View view2;
		View view3;
	}
	/**
	 * Builds the countdown for a bus that has not yet reached the selected stop. An empty or null
	 * record yields an empty string.
	 */
	public String setdatelistbefore(Map mapstr){
		String tsy="";
		if(mapstr!=null&&mapstr.size()!=0){
			if (listmap.get(Integer.parseInt(stat_number)-1)!=null) {
				Map strat_map=(Map) listmap.get(Integer.parseInt(stat_number)-1);
				String start=strat_map.get("stat_name").toString();
				String bus_stat_number=mapstr.get("v_line_wstation_n").toString();
				// With stat_number "8" and the bus record at stop "5", the text reports 3 stops
				// left.
				int stops_left=Integer.parseInt(stat_number)-Integer.parseInt(bus_stat_number);
				tsy="距目标站，还有"+String.valueOf(stops_left)+"站";
				String gl=mapstr.get("v_bus_meter").toString();
				// v_bus_meter must parse as an int. Distances under 1000 stay in metres, "-1"
				// included, and show as 0; 2500 shows as "2.50" kilometres.
				double zgl=Integer.parseInt(gl);
				String ms=new DecimalFormat("#.00").format(zgl/1000);
				if((zgl/1000)<1)
					if("-1".equals(gl)){
						tsy+="0米";
					}else{
						tsy+=gl+"米";
					}
				else
					tsy+=ms+"公里";
				String  sj=mapstr.get("v_bus_time").toString();
				String xzsj=mapstr.get("v_bus_cal").toString();
				double zsj=Integer.parseInt(sj);
				// Times of 60 seconds or more are rounded to whole minutes, so 150 seconds becomes
				// 3.
				int fz = (int) Math.round(zsj/60);
				if((zsj/60)<1){
					if("-1".equals(sj)){
						tsy+="0秒到达\n 已到站";
					}else if("-1".equals(xzsj)){
						tsy+=sj+"秒到达\n 已到站";
					}else{
						// A v_bus_cal other than "-1" must have at least 12 characters, or
						// substring throws before any text is appended.
						xzsj=xzsj.substring(8, 12);
						String  hour=xzsj.substring(0, 2);
							String min=xzsj.substring(2, 4);
						tsy+=sj+"秒到达\n距离下一站"+mapstr.get("v_bus_nmeter")+"米。";
					}
				}
				else{
					if("-1".equals(xzsj)){
						tsy+=String.valueOf(fz)+"分钟到达\n 已到站";
					}else{
						xzsj=xzsj.substring(8, 12);
						String  hour=xzsj.substring(0, 2);
							String min=xzsj.substring(2, 4);
						tsy+=String.valueOf(fz)+"分钟到达\n"+"距离下一站"+mapstr.get("v_bus_nmeter")+"米。";
					}
				}
			}
		}
			return tsy;
	}
	/**
	 * Short status for a bus at or past the selected stop: arrived when v_bus_cal is "-1",
	 * otherwise the metres to its next stop.
	 */
	public String setdatelistafter(Map mapstr){
		String tsy="";
		if(mapstr!=null&&mapstr.size()!=0){
			String xzsj=mapstr.get("v_bus_cal").toString();
			if("-1".equals(xzsj)){
				tsy=" 已到站";
			}else{
				xzsj=xzsj.substring(8, 12);
				String  hour=xzsj.substring(0, 2);
					String min=xzsj.substring(2, 4);
				tsy="距离下一站"+mapstr.get("v_bus_nmeter")+"米。";
			}
		}
			return tsy;
	}
}
