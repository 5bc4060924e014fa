/*
 * Holds app-wide constants: a developer-mode switch, the SQLite file name and schema version used
 * by DBHelper, an APK file name, and a static user map.
 */
package com.dalmevo.bj_ssgj.business.util;

import java.util.Map;

public class Constantes {
	/**
	 * 全局配置信息类
	 */
	public static class Config {
		/**
		 * 是否开启开发者模式
		 */
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Changing this makes SQLiteOpenHelper call DBHelper.onUpgrade on existing databases.
	 */
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "fateinsc.db";
	public static final String APK_NAME = "fateinsc.apk";

	public static Map<String, Object> user;

}
