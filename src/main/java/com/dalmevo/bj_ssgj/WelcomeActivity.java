/*
 * Shows a splash screen, trims locally stored history, then fetches bus line data before opening
 * MainTabActivity. onCreate calls datahandle, then picks loaddata's mode. It uses "1" with version
 * "0" for a full download when the database is empty or no version is saved, and otherwise "2"
 * with the saved v_versionid. loaddata sends a log request, shows a progress dialog and, on a
 * matching reply, writes the line list to the database and saves the new version. It then opens
 * the main screen one second later. A failed request shows a toast and still opens the main
 * screen.
 */
package com.dalmevo.bj_ssgj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.business.util.DBManager;
import com.dalmevo.bj_ssgj.business.util.DataLoaclUtil;
import com.dalmevo.snail.HttpUtil;
import com.dalmevo.bj_ssgj.business.util.UrlConstants;
import com.dalmevo.snail.AndroidUtil;
import com.dalmevo.snail.CommonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends Activity {
	
	/**
	 * Shown at the start of loaddata and dismissed in both the success and failure callbacks.
	 */
	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundResource(R.drawable.welcome);
		this.setContentView(rl);
		
		datahandle();

		// 判断数据库是否有数据
		List<Map<String, Object>> listmap = DBManager.findAllUser(this, null);
		// A null or empty result means no line data is stored yet, so a full download is
		// requested.
		if (listmap == null || listmap.size() == 0) {
			loaddata("1", "0");
		} else {
			// 判断是否该更新
			String version = DataLoaclUtil.getSharedPreference(this)
					.getString("v_versionid", null);
			// The saved version comes from an earlier successful loaddata.
			if (version != null && !"".equals(version)) {
				loaddata("2", version);
			} else { // 没有保存的版本号，重新获取全部数据
				loaddata("1", "0");
			}

		}

	}

	// 各类历史记录只保留前6条
	public void datahandle() {
		// 实时公交
		List<Map<String, Object>> listmap_ssgj = DBManager.findssgj(this);
		// Each of the three lists is trimmed only when it holds more than six rows. The table is
		// cleared and the first six rows, in the order DBManager returned them, are written back;
		// for example, 9 rows become rows 0 to 5.
		if (listmap_ssgj != null && listmap_ssgj.size() > 6) {
			DBManager.deletessgj(this, null);
			List<Map<String, Object>> listssgj = handle(listmap_ssgj);
			DBManager.initssgj(this, listssgj);
		}
		// 公交换乘
		List<Map<String, Object>> listmap_hc = DBManager.findgjhc_hc(this);
		if (listmap_hc != null && listmap_hc.size() > 6) {
			DBManager.deletehc(this);
			List<Map<String, Object>> listhc = handle(listmap_hc);
			DBManager.initgjhc_hc(this, listhc);
		}
		// 公交换乘历史
		List<Map<String, Object>> listmapzdxl = DBManager
				.findgjhc_zdxl(this);
		if (listmapzdxl != null && listmapzdxl.size() > 6) {
			DBManager.deletezdxl(this);
			List<Map<String, Object>> listszdxl = handle(listmapzdxl);
			DBManager.initgjhc_zdlx(this, listszdxl);
		}
	}

	/**
	 * Copies entries 0 to 5, so the list must hold at least six entries; the callers here pass it
	 * only lists longer than six.
	 */
	public List<Map<String, Object>> handle(List<Map<String, Object>> listmap) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 6; i++) {
			list.add(listmap.get(i));
		}
		return list;
	}

	public void loaddata(final String v_data_status, final String v_versionid) {
		
		
		// 通过网络请求数据   提交日志
		String urlString = "http://ssgj.citybus.example/busQIterface/log.do?versionid="+ v_data_status +"&mid="+AndroidUtil.getAndroidID(this)+"&ostype=android&app=ssbb";
		HttpUtil.getClient().get(urlString,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {

						
					}					
					@Override
					public void onFailure(Throwable arg0) {
						
					}
					@Override
					public void onFinish() {
						

						
					}
				});
		
		
		pDialog = ProgressDialog.show(WelcomeActivity.this, "请稍等", "正在连接网络获取数据");
		// Cancelable lets the user dismiss the dialog; the request and its callbacks still run.
		pDialog.setCancelable(true);
		// 通过网络请求数据
		if ("1".equals(v_data_status)) {
			urlString = UrlConstants.server_ip + "/busQIterface/ssgjQuery?v_mid=YOUR_MID&v_data_status=1&v_versionid=0&v_signMsg=YOUR_SIGN_MSG";
		} else {
			// In update mode v_signMsg is the MD5 of the same parameter string with a key
			// parameter appended. For status "2" and version "15", it is the MD5 of that string
			// with v_data_status=2 and v_versionid=15.
			urlString = UrlConstants.server_ip + "/busQIterface/ssgjQuery?v_mid=YOUR_MID&v_data_status="
					+ v_data_status
					+ "&v_versionid="
					+ v_versionid
					+ "&v_signMsg="
					+ CommonUtil
							.getMd5Str("v_mid=YOUR_MID&v_data_status="
									+ v_data_status + "&v_versionid="
									+ v_versionid + "&key=YOUR_SIGN_KEY");
		}

		HttpUtil.getClient().get(urlString,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						pDialog.dismiss();
						// 将返回的Json数据转换为Map对象
						Map<String, Object> map = JSON.parseObject(response,
								new TypeReference<Map<String, Object>>() {
								});
							// 当更新
							if ("1".equals(v_data_status)||"00".equals(map.get("v_scontent"))) {
								// The v_line_list entries go to DBManager.init, and v_versionid is
								// saved through toString for the next launch's update request.
								List<Map<String, Object>> list = (List<Map<String, Object>>) map
										.get("v_line_list");
								// 更新数据
								DBManager.init(WelcomeActivity.this, list);
								// 保存 信息
								SharedPreferences.Editor editor = DataLoaclUtil.
										getSharedPreference(WelcomeActivity.this)
										.edit();
								editor.putString("v_versionid", map.get(
										"v_versionid").toString());
								editor.commit();
								// 页面跳转
								new Handler().postDelayed(new Runnable() {
									public void run() {
											Intent intent = new Intent(
													WelcomeActivity.this,
													MainTabActivity.class);
											startActivity(intent);
											WelcomeActivity.this.finish();
									}
								}, 1000);
							}
							// 服务器端数据无变化
							else if (!"00".equals(map.get("v_scontent"))) {
								// 不更新
								new Handler().postDelayed(new Runnable() {
									public void run() {
										Intent intent = new Intent(
												WelcomeActivity.this,
												MainTabActivity.class);
										startActivity(intent);
										WelcomeActivity.this.finish();
									}
								}, 1000);
							}
					}
					
					@Override
					public void onFailure(Throwable arg0) {
						// On failure the existing local data and saved version are left unchanged.
						pDialog.dismiss();
						Toast.makeText(WelcomeActivity.this, "获取数据失败",
								Toast.LENGTH_LONG).show();
						// 页面跳转
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Intent intent = new Intent(WelcomeActivity.this,
										MainTabActivity.class);
								startActivity(intent);
								WelcomeActivity.this.finish();
							}
						}, 1000);
					}

					@Override
					public void onFinish() {

					}
				});
	}
}
