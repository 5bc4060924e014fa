/*
 * Keeps a short Toast on screen for a chosen number of milliseconds by re-showing it from a
 * Handler until an end time; hide() cancels both the reposts and the toast.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * 可指定显示时长（毫秒）的提示：show() 后一直显示到时间结束，hide() 提前关闭。
 */
public class CToast {

	// 系统短提示约 2 秒，到期前反复显示
	private static final int REPEAT = 2000;

	private Toast toast;
	private int duration;
	private long endTime;
	private boolean showing = false;
	private Handler handler = new Handler();

	private Runnable repeat = new Runnable() {
		@Override
		public void run() {
			// With duration 5000: shown at 0, re-shown at 2000 and at 4000 (1000 left, so the next
			// post waits 1000), then hidden at 5000.
			long left = endTime - SystemClock.uptimeMillis();
			if (!showing) {
				return;
			}
			if (left <= 0) {
				hide();
				return;
			}
			toast.show();
			handler.postDelayed(this, Math.min(REPEAT, left));
		}
	};

	private CToast(Context context, String text, int duration) {
		this.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		this.duration = duration;
	}

	public static CToast makeText(Context context, String text, int duration) {
		return new CToast(context, text, duration);
	}

	public void show() {
		// A second show() while showing does not extend the end time.
		if (showing) {
			return;
		}
		showing = true;
		endTime = SystemClock.uptimeMillis() + duration;
		toast.show();
		// A duration of zero or less posts at once, and that first run hides the toast.
		handler.postDelayed(repeat, Math.min(REPEAT, duration));
	}

	public void hide() {
		showing = false;
		handler.removeCallbacks(repeat);
		toast.cancel();
	}
}
