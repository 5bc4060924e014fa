/*
 * Lazily creates one AsyncHttpClient shared by the app, and uses fastjson to parse JSON object
 * text into maps.
 */
package com.dalmevo.snail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Map;

/**
 * 全应用共用一个 AsyncHttpClient。
 */
public class HttpUtil {

	private static AsyncHttpClient client = null;

	public static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}

	/**
	 * JSON 对象文本转为 Map，内层对象也是 Map。flag 保留未用（调用方传 0）。
	 */
	public static Map<String, Object> parseJsonStr(String json, int flag) {
		// The anonymous TypeReference subclass keeps the Map<String, Object> type at runtime; flag
		// is never read.
		return JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
		});
	}
}
