/*
 * Shows live arrival data for one bus line at a chosen station. onCreate reads the line ids, the
 * station sequence number and the station name from intent extras, loads the station rows and line
 * rows from the local database, then starts two requests: the basic line query in bus_jbxx and the
 * vehicle query in bus_xx. Each vehicle response is merged into one extra row appended after the
 * station rows in listmap, which GjcxqAdapter displays. numbers holds the station count, so the
 * old vehicle row can be dropped before each refresh. MyThread posts a refresh every 15 seconds,
 * which runs on the main thread, and a second thread cycles eight loading frames until destroy.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;
import com.dalmevo.bj_ssgj.business.util.DBManager;
import com.dalmevo.snail.HttpUtil;
import com.dalmevo.bj_ssgj.business.util.Marquee;
import com.dalmevo.bj_ssgj.business.util.UrlConstants;
import com.dalmevo.snail.CommonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import ralrato.android.BigPlanet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GjcxqActivity extends BaseThemeActivity {
	/**
	 * Popup menu built by initPopupWindowy or initPopupWindowb once the line name is known;
	 * touching the screen or a list item dismisses it.
	 */
	public static PopupWindow pop;
	/**
	 * Points to the most recently created instance, set in onCreate.
	 */
	public static GjcxqActivity mactivity;
	/**
	 * The refresh handler reloads only while this is true; it starts true.
	 */
	public static boolean stopThreadstatic = true;
	/**
	 * Set to true once a popup menu has been built for the line.
	 */
	public static boolean stopclick = false;

	private List<Map<String, Object>> listmapline;
	/**
	 * Raw list: the first numbers entries are station rows from DBManager.findstation, optionally
	 * followed by one vehicle map with keys "list" and "type".
	 */
	private List listmap;
	private String stat_number;
	private Map<String, Object> mapjbxx;

	private List<Map<String, Object>> list;

	/**
	 * Last vehicle list received; onFailure reuses it to show offline data.
	 */
	private List<Map<String, Object>> listdxs;

	/**
	 * Count of station rows; listmap.size() > numbers means a vehicle row is currently appended.
	 */
	private int numbers = 0;
	private GjcxqAdapter lvadapter;

	private TextView tv_xlm, tv_qszd, tv_smsj, tv_zs, tv_gls, tv_sj, tv_gl,
			tv_sjdd, tv_xzzd;
	private ListView listview;

	private ImageView img_loading; // 加载动画
	private ProgressDialog pDialog;
	private ProgressDialog pDialog1;
	/**
	 * True while paused or destroyed; it ends the MyThread loop and makes the refresh handler
	 * ignore pending messages.
	 */
	public boolean stopThread = false;
	private String v_line_id;
	private String v_line_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjcxq);
		listview = (ListView) findViewById(R.id.cxlistview);
		mactivity = this;
		img_loading = (ImageView) findViewById(R.id.img_loading);
		getid();
		// Extras must be present. "id" keys the local database lookups and the map screen, while
		// v_line_id is sent to the server.
		String id = getIntent().getExtras().getString("id");
		stat_number = getIntent().getExtras().getString("stat_number");
		stat_name = getIntent().getExtras().getString("stat_name");
		v_line_id = getIntent().getExtras().getString("v_line_id");
		listmap = DBManager.findstation(this, id);
		listmapline = DBManager.findAllUser(mactivity, id);
		// Runs before any request so that local line data fills the header at once when it exists;
		// getid must already have run.
		setdatejb();
		// Captured before any vehicle row is appended.
		numbers = listmap.size();
		bus_jbxx(); // 获得路名
		bus_xx();
		play();

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}

			}
		});

		// Starts empty so a failure before any success adds an empty vehicle list.
		listdxs = new ArrayList<Map<String, Object>>();
		// onResume follows onCreate, interrupts this thread and starts a new one, so only one
		// refresh loop keeps running.
		thread = new Thread(new MyThread());
		thread.start(); // 线程启动
		tv_xlm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes the previous vehicle row so listmap never holds more than one after the
				// refetch.
				if (listmap.size() > numbers) {
					listmap.remove(listmap.size() - 1);
				}
				bus_xx();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		stopThread = false;
		// 结束上一个刷新线程，只留一个
		if (thread != null) {
			// The interrupt wakes the sleep in MyThread, which then returns.
			thread.interrupt();
		}
		thread = new Thread(new MyThread());
		thread.start(); // 线程启动
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopThread = true;
	}

	@Override
	protected void onDestroy() {
		System.out.println("-----------onDestroy------");
		stopThread = true;
		// Ends the animation loop in play() once its current eight-frame pass finishes.
		destroyed = true;
		super.onDestroy();
	}

	private boolean destroyed = false;
	/**
	 * Matches the length of ids; frame indexes run from 0 to 7.
	 */
	private int count = 8;
	private int ids[] = { R.drawable.r1, R.drawable.r2, R.drawable.r3,
			R.drawable.r4, R.drawable.r5, R.drawable.r6, R.drawable.r7,
			R.drawable.r8 };
	private String stat_name;

	/**
	 * 根据position返回对应的Drawable
	 */
	@SuppressLint("Override")
	private Drawable getDrawable_2(int position) {
		return getResources().getDrawable(ids[position]);
	}

	/**
	 * Sends frame indexes 0 through 7 at 100 ms steps, so one full cycle takes 800 ms; handler1
	 * applies each frame on the main thread.
	 */
	private void play() {
		new Thread() {
			public void run() {
				while (!destroyed) {
					for (int i = 0; i < count; i++) {
						handler1.sendEmptyMessage(i);
						try {
							sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Created during construction on the main thread, so each message is handled there and may
	 * touch views.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			img_loading.setImageDrawable(getDrawable_2(msg.what));
		};
	};
	public static Thread thread;

	// 每15秒发送一次刷新消息
	public class MyThread implements Runnable {
		/**
		 * Sleeps first, so the first refresh comes 15 seconds after start; an interrupt ends the
		 * thread.
		 */
		public void run() {
			while (!stopThread) {
				try {
					Thread.sleep(15000);

					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// isGetPrc skips a tick while a vehicle request is still in flight, so requests never
			// overlap.
			if (!stopThread && stopThreadstatic && !isGetPrc) {
				if (listmap.size() > numbers) { // 去掉上次的车辆数据，站点行不动
					listmap.remove(listmap.size() - 1);
				}
				bus_xx();
				// Refreshes the summary from the data kept so far; onSuccess calls it again when
				// the new response arrives.
				setdatelist();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True from the start of bus_xx until its success or failure callback completes.
	 */
	boolean isGetPrc = false;

	public void bus_xx() {
		isGetPrc = true;
		img_loading.setVisibility(View.VISIBLE);
		String url = UrlConstants.server_ip + "/busQIterface/oneBusStation?v_mid=10003&v_line_uuid=";
		String v_bust_num = "&v_bus_num=10";
		String v_show_all = "&v_show_all=1";
		String signMsg = "&v_signMsg=";
		String v_key = "key=ONE_BUS_SIGN_KEY";
		String url_to = "v_mid=10003&v_line_uuid=";
		// v_signMsg is the MD5 of the same parameters without the server prefix, followed by "&"
		// and the key parameter; for line L at station 5 the hashed text begins
		// "v_mid=10003&v_line_uuid=L&v_line_seq=5&v_bus_num=10&v_show_all=1&".
		String url1 = url + v_line_id + "&v_line_seq=" + stat_number
				+ v_bust_num + v_show_all + signMsg
				+ CommonUtil.getMd5Str(url_to + v_line_id + "&v_line_seq="
						+ stat_number + v_bust_num + v_show_all + "&" + v_key);

		HttpUtil.getClient().get(url1, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String response) {
				img_loading.setVisibility(View.INVISIBLE);
				Map<String, Object> map = JSON.parseObject(response,
						new TypeReference<Map<String, Object>>() {
						});
				// Only "00" counts as success; any other status shows a toast and adds no vehicle
				// row.
				if ("00".equals(map.get("v_status"))) {
					v_line_name = map.get("v_line_name").toString();
					v_bus_list_before = (List<Map<String, Object>>) map
							.get("v_bus_list_before"); // 本站之前的数据
					List<Map<String, Object>> v_bus_list_after = (List<Map<String, Object>>) map
							.get("v_bus_list_after");// 本站之后的数据
					// Vehicles before the station come first, then those after it; setdatelist
					// reads entry 0 of v_bus_list_before.
					list = new ArrayList<Map<String, Object>>();
					if (v_bus_list_before != null
							&& v_bus_list_before.size() != 0) {
						for (int i = 0; i < v_bus_list_before.size(); i++) {
							list.add(v_bus_list_before.get(i));
						}
					}
					if (v_bus_list_after != null
							&& v_bus_list_after.size() != 0) {
						for (int i = 0; i < v_bus_list_after.size(); i++) {
							list.add(v_bus_list_after.get(i));
						}
					}

					// listdxs refers to the same list that chuli modifies in place, so it keeps
					// the merged entries with their "number" values.
					listdxs = list;
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("list", chuli(list));
					map1.put("type", "1"); // 1为联网获取的数据，2为没网显示的数据
					if (listmap == null) {
						listmap = new ArrayList<Object>();
					}
					listmap.add(map1);
					setdatelist();

					if (lvadapter == null) {
						lvadapter = new GjcxqAdapter(listmap, stat_number,
								numbers, GjcxqActivity.this);
						listview.setAdapter(lvadapter);
						// Example: stat_number "10" selects row 6, which puts the station fourth
						// from the top.
						if (Integer.valueOf(stat_number) < 4) { // 此站小于4不需要从第四个显示
							listview.setSelection(0);
						} else {
							listview.setSelection(Integer.valueOf(stat_number) - 4); // 设置此条信息在第四条
						}
					} else {
						lvadapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(GjcxqActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				}
				isGetPrc = false;
			}

			@Override
			public void onFailure(Throwable arg0) {

				// 显示没网数据
				Map<String, Object> map1 = new HashMap<String, Object>();
				// Reuses the last vehicle list with type "2". The adapter is rebuilt on every
				// failure, not just notified.
				map1.put("list", chuli(listdxs));
				map1.put("type", "2"); // 1为联网获取的数据，2为没网显示的数据
				listmap.add(map1);
				lvadapter = new GjcxqAdapter(listmap, stat_number, numbers,
						GjcxqActivity.this);
				listview.setAdapter(lvadapter);
				// Scrolls to the top only for stations below 6; for other stations the new adapter
				// gets no selection.
				if (Integer.valueOf(stat_number) < 6) { // 此站小于6时从第一条显示
					listview.setSelection(0);
				}
				img_loading.setVisibility(View.INVISIBLE);
				Toast.makeText(GjcxqActivity.this, "数据加载失败，请重试！",
						Toast.LENGTH_LONG).show();
				isGetPrc = false;

			}
		});
	}

	/**
	 * Merges vehicles that report the same v_line_wstation, in place, and stores each group's size
	 * under "number". Two entries are merged when both v_bus_nmeter values are "-1" or neither is.
	 * Example: [A(s3,200), B(s3,350), C(s3,-1)] becomes [A number "2", C number "1"].
	 */
	public List<Map<String, Object>> chuli(List<Map<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			int k = 1;
			Map<String, Object> map = list.get(i);
			String v_line_wstation = (String) map.get("v_line_wstation");
			// String.valueOf lets numeric and string JSON values both compare against "-1".
			String v_bus_nmeter = String.valueOf(map.get("v_bus_nmeter"));

			for (int j = i + 1; j < list.size(); j++) {
				Map<String, Object> mapn = list.get(j);
				if (v_line_wstation.equals(mapn.get("v_line_wstation"))) {
					if (!"-1".equals(v_bus_nmeter)
							&& !"-1"
									.equals(String.valueOf(mapn
											.get("v_bus_nmeter")))) {
							list.remove(j);
							// Steps back so the entry that shifted into index j is still checked.
							j--;
							k++;
					}
					if ("-1".equals(v_bus_nmeter)
							&& "-1".equals(String.valueOf(mapn
									.get("v_bus_nmeter")))) {
						list.remove(j);
						j--;
						k++;
					}
				}
			}
			map.put("number", String.valueOf(k));
			list.remove(i);
			list.add(i, map);
		}
		return list;
	}

	// 页面数据加载
	public void bus_jbxx() {
		// The dialog can be cancelled and is dismissed in onFinish as well as in both result
		// callbacks.
		pDialog1 = ProgressDialog.show(this, "请稍等", "数据加载中");
		pDialog1.setCancelable(true);
		String url1 = UrlConstants.server_ip + "/busQIterface/basicQuery?v_mid=10004&v_line_uuid=";
		String v_key = "key=BASIC_QUERY_SIGN_KEY";
		String url_to = "v_mid=10004&v_line_uuid=";
		String url = url1 + v_line_id + "&v_signMsg="
				+ CommonUtil.getMd5Str(url_to + v_line_id + "&" + v_key);

		HttpUtil.getClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				pDialog1.dismiss();
			}

			@Override
			public void onSuccess(String response) {
				pDialog1.dismiss();
				mapjbxx = JSON.parseObject(response,
						new TypeReference<Map<String, Object>>() {
						});
				// This response signals success through v_scontent, not v_status as in bus_xx.
				if ("00".equals(mapjbxx.get("v_scontent"))) {
					setdate();
				} else {
					Toast.makeText(GjcxqActivity.this, "数据获取失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				pDialog1.dismiss();
				Toast.makeText(GjcxqActivity.this, "数据加载失败，请重试！",
						Toast.LENGTH_LONG).show();
				// Confirming reruns bus_jbxx with a new request and progress dialog; cancelling
				// only closes the dialog.
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle("网络连接提示！")
						.setMessage("获取数据失败，请重试。")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										bus_jbxx();
									}
								}).create();
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_APPLICATION);
				dialog.show();
			}
		});
	}

	/**
	 * tv_smsj and tv_xzzd are cast to Marquee, so the layout must use that view for those ids.
	 */
	public void getid() {
		tv_xlm = (TextView) findViewById(R.id.tv_xlm);
		tv_qszd = (TextView) findViewById(R.id.tv_qszd);
		tv_smsj = (Marquee) findViewById(R.id.tv_smsj);
		tv_xzzd = (Marquee) findViewById(R.id.tv_xzzd);
		tv_zs = (TextView) findViewById(R.id.tv_zs);
		tv_gls = (TextView) findViewById(R.id.tv_gls);
		tv_sj = (TextView) findViewById(R.id.tv_sj);
		tv_gl = (TextView) findViewById(R.id.tv_gl);
		tv_sjdd = (TextView) findViewById(R.id.tv_sjdd);
	}

	// 本地没有线路数据时用接口返回的数据显示线路信息
	public void setdate() {
		// Fills the line name and terminals only when there are no local line rows, because
		// setdatejb already did so otherwise; the operator, schedule and fare line always come
		// from the server.
		if (listmapline == null || listmapline.size() == 0) {
			tv_xlm.setText(mapjbxx.get("v_s2e_num").toString() + "路");
			// Names containing either character get the three-button menu (SkbActivity,
			// HctActivity, BigPlanet); all others get the map-only menu.
			if (mapjbxx.get("v_s2e_num").toString().contains("夜")
					|| mapjbxx.get("v_s2e_num").toString().contains("观")) {
				initPopupWindowy();
			} else {
				initPopupWindowb();
			}
			stopclick = true;
			tv_qszd.setText(mapjbxx.get("v_s2e_name").toString());
			tv_xzzd.setText(stat_name);
		}
		String prstr="分段计价";
		// A value of "1" picks the first fare label; any other value keeps the default.
		if(mapjbxx.get("v_single_price").toString().equals("1")){
			prstr="单一票制";
		}
		tv_smsj.setText("运营单位："+mapjbxx.get("v_line_company") + "    首车"
				+ mapjbxx.get("v_line_start") + "  末班"
				+ mapjbxx.get("v_line_end")+"  "+prstr);
	}

	// 用本地线路数据显示线路信息
	public void setdatejb() {
		if (listmapline == null || listmapline.size() == 0) {

		} else {
			tv_xlm.setText(listmapline.get(0).get("line_name") + "路");
			if (listmapline.get(0).get("line_name").toString().contains("夜")
					|| listmapline.get(0).get("line_name").toString()
							.contains("观")) {
				initPopupWindowy();
			} else {
				initPopupWindowb();
			}
			stopclick = true;
			tv_qszd.setText(listmapline.get(0).get("start_end")
					.toString());
			tv_xzzd.setText(stat_name);
		}
	}

	/**
	 * Set by each successful bus_xx and read by setdatelist.
	 */
	List<Map<String, Object>> v_bus_list_before;

	// 显示最近一辆车的剩余站数、距离和到达时间
	public void setdatelist() {

		if (v_bus_list_before != null && v_bus_list_before.size() != 0) {
			String bus_stat_number = v_bus_list_before.get(0).get("v_line_wstation_n")
					.toString();
			// Example: station 12 with the first listed bus at station 9 shows 3.
			int stops_left = Integer.parseInt(stat_number) - Integer.parseInt(bus_stat_number);
			tv_zs.setText(String.valueOf(stops_left));
			String gl = v_bus_list_before.get(0).get("v_bus_meter").toString();
			double zgl = Integer.parseInt(gl);
			double cs = 1000;
			DecimalFormat df = new DecimalFormat("#.00");
			String ms = df.format(zgl / cs);
			// Values under 1000 m are shown in meters and others in kilometers, for example 850
			// gives "850 米" and 1500 gives "1.50 公里". The value "-1" also falls into the meter
			// branch and is shown as 0.
			if (zgl / cs < 1) { // 当距离小于1千米时
				if ("-1".equals(gl)) { // 当前距离有时返回-1
					tv_gls.setText("0");
				} else {
					tv_gls.setText(gl);
				}
				tv_gl.setText("米");
			} else {
				tv_gls.setText(ms);
				tv_gl.setText("公里");
			}
			String sj = v_bus_list_before.get(0).get("v_bus_time").toString();
			double zsj = Integer.parseInt(sj);
			double cssj = 60;

			// Seconds are rounded to whole minutes, so 150 s gives 2.5, which rounds to 3; values
			// under 60 s are shown in seconds, and "-1" is shown as 0.
			int fz = (int) Math.round(zsj / cssj);
			if (zsj / cssj < 1) { // 当时间小于1分钟时
				if ("-1".equals(sj)) { // 当前时间有时返回-1
					tv_sj.setText("0");
				} else {
					tv_sj.setText(sj);
				}
				tv_sjdd.setText("秒到达");
			} else {
				tv_sj.setText(String.valueOf(fz));
				tv_sjdd.setText("分钟到达");
			}

		} else {
			// No vehicle before the station shows dashes; the unit labels keep their previous
			// text.
			tv_zs.setText("-");
			tv_gls.setText("-");
			tv_sj.setText("-");
		}
	}

	private View view;

	/**
	 * Both builders replace pop and view, so only the last menu built is kept.
	 */
	private void initPopupWindowy() { // 当路线名字包含“夜”或“观”时使用的
		view = getLayoutInflater().inflate(R.layout.popmenu, null);
		Button skb = (Button) view.findViewById(R.id.btn_skb);
		Button hc = (Button) view.findViewById(R.id.btn_hct);
		Button dt = (Button) view.findViewById(R.id.btn_dt);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		skb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GjcxqActivity.this,
						SkbActivity.class);
				// v_line_name is set only after a successful vehicle query, so it is null before
				// then.
				intent.putExtra("v_line_name", v_line_name);
				startActivity(intent);
			}
		});
		hc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GjcxqActivity.this,
						HctActivity.class);
				intent.putExtra("v_line_id", v_line_id);
				startActivity(intent);
			}
		});
		dt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The map opens only after the basic query has returned a line number.
				if (mapjbxx != null && mapjbxx.get("v_s2e_num") != null) {
					Intent intent = new Intent(GjcxqActivity.this,
							BigPlanet.class);
					// Passes the local "id" extra, not the server v_line_id, under the key
					// "v_line_id".
					intent.putExtra("v_line_id", getIntent().getExtras()
							.getString("id"));
					intent.putExtra("number", stat_number);
					intent.putExtra("v_line_name", v_line_name);
					startActivity(intent);
				}
			}
		});
	}

	private void initPopupWindowb() {// 当路线名字不包含“夜”、“观”时使用的
		view = getLayoutInflater().inflate(R.layout.popmenuone, null);
		Button dt = (Button) view.findViewById(R.id.btn_one_dt);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		dt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GjcxqActivity.this, BigPlanet.class);
				intent.putExtra("v_line_id", getIntent().getExtras().getString(
						"id"));
				intent.putExtra("number", stat_number);
				intent.putExtra("v_line_name", v_line_name);
				startActivity(intent);
			}
		});
	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_LEFT_AND_RIGHT;
	}

	@Override
	public String setTitle() {
		return "实时公交";
	}
}
