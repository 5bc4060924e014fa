/*
 * Keeps static references to the application and to an ACache, and starts the map engine when the
 * process starts. getInstance, getmCache and release read statics that onCreate fills, so they
 * depend on onCreate having run. release closes the database, releases the Volley helper and
 * clears the cache. MyGeneralListener turns map engine network callbacks into toasts and
 * permission code 300 into m_bKeyRight = false.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import ralrato.android.maps.Preferences;

import java.io.File;
import java.util.Map;

public class BaseApplication extends Application {

	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	public static Map<String, String> usermap;
	private static BaseApplication mInstance = null;
	private static ACache mCache = null;
	private String dowloadApk;
	private String description;
	ProgressDialog pro;
	private NotificationManager nm;
	private final int NF_ID = 1111;
	private Notification nf;
	private PendingIntent pendingIntent;
	public boolean m_bKeyRight = true;
	public BMapManager mBMapManager = null;

	public static final int pageSize = 5;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance works inside initEngineManager, whose error toast and
		// listener use it.
		mInstance = this;
		mCache = ACache.get(BaseApplication.this);
		initEngineManager(this);
		Preferences.init(this);
	}

	public static ACache getmCache() {
		return mCache;
	}

	/**
	 * Relies on mInstance and mCache set by onCreate; before that, getmCache returns null and
	 * clear throws.
	 */
	public static void release() {
		DBManager.dbClose();
		VolleyTool.getInstance(mInstance).release();
		getmCache().clear();

	}

	/**
	 * Returns null when external storage is not mounted, so callers must check before building
	 * paths.
	 */
	public String getSDPath() {
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		String sdPath = null;
		if (sdCardExit) {
			sdPath = Environment.getExternalStorageDirectory().toString();
			// 获取根目录
		}
		return sdPath;

	}

	protected void installApk(File file) {
		Intent it = new Intent();
		// NEW_TASK is required because an Application context has no activity task to start into.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(it);

	}

	@Override
	public void onTerminate() {
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onTerminate();
	}

	/**
	 * Reuses an existing manager; a failed init only shows a toast and leaves mBMapManager set.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey, new MyGeneralListener())) {
			Toast.makeText(BaseApplication.getInstance()
					.getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// Codes 2 and 3 each show a toast; any other code is ignored.
			if (iError == 2) {
				Toast.makeText(
						BaseApplication.getInstance().getApplicationContext(),
						"您的网络出错啦！", Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(
						BaseApplication.getInstance().getApplicationContext(),
						"输入正确的检索条件！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: 授权失败
			if (iError == 300) {
				// Only code 300 changes the flag, and nothing shown sets it back to true.
				BaseApplication.getInstance().m_bKeyRight = false;
			}
		}
	}

	public static BaseApplication getInstance() {
		return mInstance;
	}

}
