/*
 * Hands out one shared ACache bound to the "ACache" folder under the app's cache directory. get()
 * rebuilds the instance when that folder's path changes and recreates the folder whenever it is
 * missing.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件缓存：缓存目录下的 ACache 文件夹。
 */
public class ACache {

	private static ACache mInstance = null;
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		if (mInstance == null || !mInstance.cacheDir.equals(dir)) {
			mInstance = new ACache(dir);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mInstance;
	}

	/**
	 * 清空缓存目录
	 */
	public void clear() {
		// Null when the folder is missing or unreadable, and then nothing is deleted.
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			delete(f);
		}
	}

	/**
	 * Deletes children before their folder, since File.delete fails on a folder that still has
	 * entries.
	 */
	private static void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				delete(c);
			}
		}
		f.delete();
	}
}
