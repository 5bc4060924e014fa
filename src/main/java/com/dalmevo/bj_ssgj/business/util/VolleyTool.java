/*
 * Lazily builds one Volley RequestQueue for the whole app. release() stops that queue and lets the
 * next getInstance build a fresh one.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用一个 Volley 请求队列。
 */
public class VolleyTool {

	private static VolleyTool mInstance = null;
	private RequestQueue mRequestQueue;

	private VolleyTool(Context context) {
		// Built from the application context, so the queue holds no activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyTool getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyTool(context);
		}
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		mRequestQueue.add(req);
	}

	/**
	 * 停止队列，下次 getInstance 重新创建。
	 */
	public void release() {
		mRequestQueue.stop();
		synchronized (VolleyTool.class) {
			// Clears the field only if it still points here, so releasing an old instance leaves a
			// newer one alone.
			if (mInstance == this) {
				mInstance = null;
			}
		}
	}
}
