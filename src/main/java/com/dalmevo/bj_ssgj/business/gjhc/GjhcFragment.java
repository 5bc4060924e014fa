/*
 * Runs a two-tab bus screen: the transfer tab turns a start and an end field into a HeibaiActivity
 * request, and the station/line tab sends a search text to ZdmcActivity or CxxlActivity. Each tab
 * also shows a history list read from DBManager, capped at six rows, and a tapped row is opened
 * again. Typing in either field starts an AsyncAutoTask that fetches suggestions over HTTP. The
 * raw suggestion entries are kept in ds_start or ds_end so that the query button can look up each
 * chosen name's id. The static location fields are updated by two location listeners, which
 * onPause removes and onResume registers again; the coordinates are attached to every transfer
 * request.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class GjhcFragment extends Fragment {
	private Button bt_hc, bt_zdlx, cx, bt_zdlx_cx;
	private Button bt_zdlx_sclsjl,bt_hc_sclsjl;
	/**
	 * Holds the et_search text as it was when bt_zdlx_cx was last pressed.
	 */
	private String cxtext;
	private RelativeLayout rl;
	private LinearLayout top_hc, top_zdxl;
	private AutoCompleteTextView et_dqwz, et_zd;
	private EditText et_search;
	private GjhchcAdapter lvadapterhc;
	private GjhcAdapter lvadapter;
	private ListView listviewhc, listview;
	private ImageView jiantou, iv_dw;
	private TextView tv_title;
	/**
	 * Each list is replaced by a fresh list on every reload, and the click listeners read the
	 * field itself, so they always index the list that the current adapter shows.
	 */
	private List listmap, listmapzjcx;
	private List<String> hclistid;
	private ProgressDialog pDialog;
	/**
	 * Raw comma-separated suggestion entries from the last completed lookup for each field; while
	 * null, findStrCodeByName returns null for that field.
	 */
	private List<String> ds_start = null;
	private List<String> ds_end = null;
	
	 /**
	  * These are static so that the static listeners and updateWithNewLocation can write them, and
	  * every instance shares them; they stay 0.0 until a fix arrives.
	  */
	 static LocationManager locationManager;
     static double lng,lat;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gjhc, container, false);
		rl = (RelativeLayout) rootView.findViewById(R.id.rl_bj);
		rl.setVisibility(View.VISIBLE);
		listview = (ListView) rootView.findViewById(R.id.hc_lsjl);
		listviewhc = (ListView) rootView.findViewById(R.id.hc_zjcx);
		bt_hc = (Button) rootView.findViewById(R.id.bt_hc);
		bt_zdlx = (Button) rootView.findViewById(R.id.bt_zdlx);
		cx = (Button) rootView.findViewById(R.id.bt_cx);
		bt_zdlx_cx = (Button) rootView.findViewById(R.id.bt_zdlx_cx);
		bt_zdlx_sclsjl = (Button) rootView.findViewById(R.id.bt_zdlx_sclsjl);
		bt_hc_sclsjl = (Button) rootView.findViewById(R.id.bt_hc_sclsjl);
		jiantou = (ImageView) rootView.findViewById(R.id.jiantou);
		iv_dw = (ImageView) rootView.findViewById(R.id.iv_dw);
		top_hc = (LinearLayout) rootView.findViewById(R.id.top_hc);
		top_zdxl = (LinearLayout) rootView.findViewById(R.id.top_zdxl);
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		et_dqwz = (AutoCompleteTextView) rootView.findViewById(R.id.et_dqwz); 
		et_zd = (AutoCompleteTextView) rootView.findViewById(R.id.et_zd);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText("公交换乘");
		// Swaps start and end; each setText fires the field's TextWatcher, which starts a new
		// suggestion lookup for the swapped text.
		jiantou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String dqwz = et_dqwz.getText().toString();
				String zd = et_zd.getText().toString();
				et_dqwz.setText(zd);
				et_zd.setText(dqwz);
			}
		});
		// Writes the placeholder text that the focus and click listeners below clear again; it can
		// reach et_zd only through the swap arrow.
		iv_dw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_dqwz.setText("我的位置");
				et_dqwz.setEnabled(false);
				et_dqwz.setEnabled(true);
			}
		});
		et_dqwz.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if ("我的位置".equals(et_dqwz.getText().toString())) {
						et_dqwz.setText("");
					}
				}

			}
		});
		et_dqwz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("我的位置".equals(et_dqwz.getText().toString())) {
					et_dqwz.setText("");
				}

			}
		});
		et_zd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("我的位置".equals(et_zd.getText().toString())) {
					et_zd.setText("");
				}

			}
		});
		// Deletes the stored rows, then empties the in-memory list and refreshes the adapter so
		// that the view clears without a new database read.
		bt_zdlx_sclsjl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DBManager.deletezdxl(getActivity());
				listmap.clear();
				lvadapter.notifyDataSetChanged();
			}
		});
		
		bt_hc_sclsjl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBManager.deletehc(getActivity());
				listmapzjcx.clear();
				lvadapterhc.notifyDataSetChanged();
			}
		});
		
		// Reloads the transfer history before checking the input, so the list refreshes even when
		// the toast is shown instead of a query.
		cx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 	
			    listmapzjcx = DBManager.findgjhc_hc(getActivity());
				 if(listmapzjcx == null){
					 listmapzjcx = new ArrayList<Map>();
				 }
				 lvadapterhc = new GjhchcAdapter(listmapzjcx,
							getActivity()); 
				 listviewhc.setAdapter(lvadapterhc); 
				 if("".equals(et_dqwz.getText().toString()) || "".equals(et_zd.getText().toString())){
					 Toast.makeText(getActivity(), "请选择提示的站点", Toast.LENGTH_SHORT).show();
				 }else{
				String qd_name = et_dqwz.getText().toString();
				// Each id comes from the last suggestion reply for that field; if no entry
				// contains the typed name, a null id is put in the intent.
				String qd_id = findStrCodeByName(ds_start, qd_name);
				String zd_name = et_zd.getText().toString();
				String zd_id = findStrCodeByName(ds_end,zd_name);
				Intent i = new Intent(getActivity(), HeibaiActivity.class);
				// Longitude comes first, e.g. lng 116.4 and lat 39.9 give "116.4,39.9"; without
				// any fix the value is "0.0,0.0".
				i.putExtra("coord",lng+","+lat);
				i.putExtra("qd_name",qd_name);
				i.putExtra("qd_id",qd_id);
				i.putExtra("zd_name", zd_name);
				i.putExtra("zd_id", zd_id);
				 startActivity(i);
				 }
			}
		});
		bt_zdlx_cx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 listmap = DBManager.findgjhc_zdxl(getActivity());
				 if(listmap == null){
					 listmap = new ArrayList<Map>();
				 }
				 lvadapter = new GjhcAdapter(listmap, getActivity()); 
				 listview.setAdapter(lvadapter); 
				 cxtext = et_search.getText().toString();
				 // Routing trace: "300" holds a digit and goes to CxxlActivity; text with no digit
				 // goes to ZdmcActivity unless it contains the character 夜, in which case it also
				 // goes to CxxlActivity.
				 if(!number(cxtext)){
					if (cxtext.indexOf("夜") < 0) { 
						Intent i = new Intent(getActivity(), ZdmcActivity.class);
						i.putExtra("cxtext", cxtext);
						startActivity(i);
					} else {
						Intent i = new Intent(getActivity(), CxxlActivity.class);
						i.putExtra("cxtext", cxtext);
						startActivity(i); 
					}
				}else{
					Intent i = new Intent(getActivity(), CxxlActivity.class);
					i.putExtra("cxtext", cxtext);
					startActivity(i);
				}

			}
		});

		// Both tab buttons only toggle styles, titles and header visibility, then reload that
		// tab's history into a new adapter.
		bt_hc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bt_hc.setBackgroundResource(R.drawable.lift_press);
				bt_zdlx.setBackgroundResource(R.drawable.right_nopress);
				top_hc.setVisibility(View.VISIBLE);
				top_zdxl.setVisibility(View.GONE);
				bt_hc.setTextColor(Color.WHITE);
				bt_zdlx.setTextColor(Color.GRAY);
				tv_title.setText("公交换乘");
				listmapzjcx = DBManager.findgjhc_hc(getActivity());
				 if(listmapzjcx == null){
					 listmapzjcx = new ArrayList<Map>();
				 }
				 lvadapterhc = new GjhchcAdapter(listmapzjcx,
							getActivity()); 
				 listviewhc.setAdapter(lvadapterhc);
			}
		});
		bt_zdlx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bt_hc.setBackgroundResource(R.drawable.lift_nopress);
				bt_zdlx.setBackgroundResource(R.drawable.right_press);
				top_hc.setVisibility(View.GONE);
				top_zdxl.setVisibility(View.VISIBLE);
				bt_hc.setTextColor(Color.GRAY);
				bt_zdlx.setTextColor(Color.WHITE);
				tv_title.setText("站点/线路");
				listmap = DBManager.findgjhc_zdxl(getActivity());
				 if(listmap == null){
					 listmap = new ArrayList<Map>();
				 }
				 lvadapter = new GjhcAdapter(listmap, getActivity()); 
				 listview.setAdapter(lvadapter); 

			}

		});
		
		// The tag decides whether the replies fill ds_start or ds_end.
		initAuto(et_dqwz, "start");
		initAuto(et_zd, "end");
		listmap = DBManager.findgjhc_zdxl(getActivity());
		 if(listmap == null){
			listmap = new ArrayList<Map>();
		 }
		 lvadapter = new GjhcAdapter(listmap, getActivity()); 
		 listview.setAdapter(lvadapter); 
		 
		 listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				    // The position matches a row of listmap because GjhcAdapter draws row i from
				    // listmap.get(i).
				    Map m = (Map) listmap.get(position);
				    // A stored name containing a digit opens XlxxActivity with type "xl"; any
				    // other name opens ZxlActivity with the same id under "id".
				    if(number(m.get("long_stat_name").toString())){
				    	Intent i = new Intent(getActivity(),
								XlxxActivity.class);
						i.putExtra("id", m.get("long_busline").toString()); 
						i.putExtra("name", m.get("long_stat_name").toString());
						i.putExtra("type", "xl");
						startActivity(i);
				    }else{
				    	Intent i = new Intent(getActivity(),
								ZxlActivity.class);
						i.putExtra("id", m.get("long_busline").toString()); 
						i.putExtra("caption", m.get("long_stat_name").toString());
						startActivity(i);
				    }
					 
				}
			});
		 
		listmapzjcx = DBManager.findgjhc_hc(getActivity());
		 if(listmapzjcx == null || listmapzjcx.size() == 0){
			 listmapzjcx = new ArrayList<Map>();
		 }
		 lvadapterhc = new GjhchcAdapter(listmapzjcx,
					getActivity()); 
		 listviewhc.setAdapter(lvadapterhc);
		 listviewhc.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				 // The stored history row supplies the type, both names and both ids again, so a
				 // tap repeats the earlier query with the current coordinates.
				 Map m = (Map) listmapzjcx.get(position);
			Intent i = new Intent(getActivity(),
						HeibaiActivity.class);
					i.putExtra("type", m.get("type").toString());
					i.putExtra("qd_name",m.get("current_position").toString());
				    i.putExtra("qd_id",m.get("current_position_id").toString());
				    i.putExtra("zd_name", m.get("end").toString());
					i.putExtra("zd_id", m.get("end_id").toString());
					i.putExtra("coord",lng+","+lat);
					startActivity(i);
				}
			});
		 // 获取LocationManager服务
         String serviceName = Context.LOCATION_SERVICE;
         locationManager = (LocationManager) getActivity().getSystemService(serviceName);
         // 指定LocationManager的定位方法
         Criteria criteria = new Criteria();
         criteria.setAccuracy(Criteria.ACCURACY_FINE);
         criteria.setAltitudeRequired(false);
         criteria.setBearingRequired(false);
         criteria.setCostAllowed(true);
         criteria.setPowerRequirement(Criteria.POWER_LOW);
         // With enabledOnly true this returns null when no enabled provider exists; then the
         // coordinates are zeroed and no listener is registered.
         String provider = locationManager.getBestProvider(criteria, true);
         if(provider == null){
             lat = 0.0;
             lng = 0.0;
         }else{
             // The chosen provider is replaced by GPS, so the criteria only decide whether
             // tracking starts at all.
             provider = LocationManager.GPS_PROVIDER;
         // May be null; updateWithNewLocation then leaves lat and lng as they were.
         Location location = locationManager.getLastKnownLocation(provider);
         updateWithNewLocation(location);
         // 监听状态
         locationManager.requestLocationUpdates(provider, 2000, 10,gpslocationListener);
         // 获取当前的位置信息
         provider = LocationManager.NETWORK_PROVIDER;
         // The network's last fix is read only when GPS had none, so a GPS fix takes precedence at
         // start.
         if(location == null){
             location = locationManager.getLastKnownLocation(provider);
             updateWithNewLocation(location);
         }
         // Both listeners stay registered together, each asking for updates at most every 2000 ms
         // or 10 m of movement.
         locationManager.requestLocationUpdates(provider, 2000, 10,locationListener);
         }
		return rootView;
	}
	
	  /**
	   * Static so that the static finishGPSLocationListener can remove the same instances that
	   * were registered.
	   */
	  private static LocationListener locationListener = new LocationListener() {
          public void onStatusChanged(String provider, int status, Bundle extras) {
          }
          public void onProviderEnabled(String provider) {
          }
          public void onProviderDisabled(String provider) {
              // Passing null keeps the last coordinates, so disabling a provider does not reset
              // them.
              updateWithNewLocation(null);
          }
          public void onLocationChanged(Location location) {
              updateWithNewLocation(location);
          }
      };
      private static LocationListener gpslocationListener = new LocationListener() {
          public void onStatusChanged(String provider, int status, Bundle extras) {
          }
          public void onProviderEnabled(String provider) {
          }
          public void onProviderDisabled(String provider) {
              updateWithNewLocation(null);
          }
          public void onLocationChanged(Location location) {
              updateWithNewLocation(location);
          }
      };
      /**
       * Unregisters both listeners on a background thread; they stay for onResume and the next
       * onCreateView, which register them again.
       */
      protected static void finishGPSLocationListener() {
    	  new Thread("finishGPS"){
    		  @Override
    		public void run() {
    			  if (locationManager != null) {
    		            // 移除监听器
    		            if (locationListener != null) {
    		                locationManager.removeUpdates(locationListener);
    		            }
    		            if (gpslocationListener != null) {
    		                locationManager.removeUpdates(gpslocationListener);
    		            }
    		        }
    		}
    	  }.start();
      }
	@Override
	public void onPause() {
		super.onPause();
		// Removal runs on its own thread, so it may finish after onPause returns.
		finishGPSLocationListener();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registers again what onPause removed, as onCreateView did when a provider was enabled.
		if (locationManager.getBestProvider(new Criteria(), true) != null) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, gpslocationListener);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);
		}
	}
     /**
      * Null is ignored, so lat and lng always hold the most recent non-null fix, or 0.0.
      */
     private static void updateWithNewLocation(Location location) {
         if (location != null) {
             lat=location.getLatitude();
             lng=location.getLongitude();
         }
     }
	/**
	 * Shows the station/line history by name; getItem returns the position rather than the row, so
	 * click handlers read listmap directly.
	 */
	class GjhcAdapter extends BaseAdapter {
		private Context context;
		private List listmap;

		@Override
		public int getCount() {
			// Caps the list at six rows: 9 stored entries show 6, and 4 show 4.
			return (listmap.size() <= 6) ? listmap.size() : 6;
		}

		public GjhcAdapter(List<Map<String, String>> listmap, Context context) {
			this.context = context;
			this.listmap = listmap;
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
		public View getView(int index, View view, ViewGroup parent) {

			// Reuses the row view and its cached TextView when the list recycles one, so
			// findViewById runs only on the first inflation.
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.gjhcadapter, null);
				holder = new ViewHolder();
				holder.dp_name = (TextView) view.findViewById(R.id.dp_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String, Object> mapzdxl = (Map<String, Object>) listmap
					.get(index);
			holder.dp_name.setText(mapzdxl.get("long_stat_name").toString());

			return view;
		}

		private class ViewHolder {
			TextView dp_name;
		}
	} 
	/**
	 * Shows the transfer history as start and end names taken from each row's "current_position"
	 * and "end" keys, with the same six-row cap.
	 */
	class GjhchcAdapter extends BaseAdapter {
		private String hz;
		private String qz;
		private String[] st;
		private Context context;
		private List listmapzjcx;

		@Override
		public int getCount() {
			return (listmapzjcx.size() <= 6) ? listmapzjcx.size() : 6;
		}

		public GjhchcAdapter(List<Map<String, String>> listmapzjcx,
				Context context) {
			this.context = context;
			this.listmapzjcx = listmapzjcx;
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
		public View getView(int index, View view, ViewGroup parent) { 
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.zjcxadpater, null);
				holder = new ViewHolder();
				holder.qianzhan = (TextView) view
						.findViewById(R.id.tv_qianzhan);
				holder.houzhan = (TextView) view.findViewById(R.id.tv_houzhan);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A row that lacks either key throws a NullPointerException when toString is called on
			// it.
			Map m = (Map<String, Object>) listmapzjcx.get(index);
			holder.qianzhan.setText(m.get("current_position").toString());
			holder.houzhan.setText(m.get("end").toString());
			return view;
		}

		private class ViewHolder {
			TextView qianzhan;
			TextView houzhan;
		}
	}

	private void initAuto(AutoCompleteTextView tv, final String tag) {
		// A threshold of 1 lets the dropdown open after a single character.
		tv.setThreshold(1);
		tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change, typed or set by code, starts its own lookup task.
				new AsyncAutoTask(tv, tag).execute(new String[] { s.toString() });

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Fetches suggestions for one text off the UI thread, saves the raw entries for the field
	 * named by tag, and hands their display names to the field.
	 */
	private class AsyncAutoTask extends AsyncTask<String, Void, List<String>> {

		private AutoCompleteTextView ht;
		private String tag;

		public AsyncAutoTask(AutoCompleteTextView ht, String tag) {
			super();
			this.ht = ht;
			this.tag = tag;
		}

		@Override
		protected List<String> doInBackground(String... params) {
			String urlString = null;
			String inputStr = params[0];
			// Strips a trailing "-道路" segment: "abc-道路" splits into ["abc","道路"] and becomes
			// "abc", while "a-b-道路" stays as it is because its second segment is "b".
			if (inputStr.contains("-")) {
				if (inputStr.split("-").length > 1
						&& "道路".equals(inputStr.split("-")[1])) {
					inputStr = inputStr.split("-")[0];
				}
			}

			try {
				// A local key, not the cxtext field that the station/line search button sets; it is
				// GBK-encoded to match the cs=gbk parameter.
				String cxtext = URLEncoder.encode(inputStr, "gbk");
				String bj = URLEncoder.encode("北京", "gbk");
				urlString = "http://www.bjbus.com/webservice/KeyWordClew.php?webapp=mobilewebapp&city="
						+ bj
						+ "&ignore=through&poiext=city,county,dataid&key="
						+ cxtext
						+ "&cs=gbk&mod=2&fromuser=bjbus&cb=SGS.modules_suggest147b10a61397";
				HttpClient hClient = new DefaultHttpClient();
				HttpGet hGet = new HttpGet(urlString);
				ResponseHandler<String> rHandler = new BasicResponseHandler();
				String response = hClient.execute(hGet, rHandler);
				hClient.getConnectionManager().shutdown();

				// The reply wraps the JSON in a callback call, so the text between the first "("
				// and the last ")" is parsed; without parentheses, substring throws and the catch
				// returns null.
				int openParen = response.indexOf("(");
				int closeParen = response.lastIndexOf(")");
				String json = response.substring(openParen + 1, closeParen);
				List<String> dlist = new ArrayList<String>();
				Map<String, Object> map = JSON.parseObject(json,
						new TypeReference<Map<String, Object>>() {
						});
				// Expects a "response" object whose "results" is a list of comma-separated
				// strings.
				Map r = (Map) map.get("response");
				dlist = (List<String>) r.get("results");
				// The raw entries are copied before splitList shortens them, because
				// findStrCodeByName needs field 4, which the display names drop.
				if (tag.equals("start")) {
					ds_start = new ArrayList<String>();
					ds_start.addAll(dlist);
				} else if (tag.equals("end")) {
					ds_end = new ArrayList<String>();
					ds_end.addAll(dlist);
				}

				return splitList(dlist);
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// A reply that arrives after the fragment has left its activity has nothing to show in.
			if (result != null && getActivity() != null) {
				// Each reply replaces the field's suggestion adapter as a whole rather than
				// merging with the earlier one.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getActivity(), android.R.layout.simple_list_item_1,
						result);
				ht.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	}

	public boolean number(String content) {
		boolean flag = false;
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		if (m.matches())
			flag = true;
		return flag;
	}

	/**
	 * Returns field 1 of each entry, e.g. "a,b,c" gives "b"; a null or empty list returns null,
	 * and an entry without a comma throws, which doInBackground catches.
	 */
	public List<String> splitList(List<String> list) {
		List<String> listmc = null;
		if (list == null || list.size() == 0) {
			return listmc;
		} else {
			listmc = new ArrayList<String>();
		}
		for (int j = 0; j < list.size(); j++) {
			String s = list.get(j).toString();
			String[] ss = s.split(",");
			listmc.add(ss[1]);
		}
		return listmc;

	}

	/**
	 * Returns field 4 of the first entry that contains name as a substring, e.g. name "b" on
	 * "a,b,c,d,e" gives "e"; because the match is by substring, an earlier entry that merely
	 * contains the name wins over a later exact one.
	 */
	private String findStrCodeByName(List<String> list, String name) {
		String s = null;
		// A null list or empty name returns null, and so does a name that matches no entry.
		if (list == null || "".equals(name)) {
			return s;
		}
		for (String str : list) {
			if (str.indexOf(name) != -1) {
				s = str.split(",")[4];
				break;
			}
		}
		return s;
	}

}
