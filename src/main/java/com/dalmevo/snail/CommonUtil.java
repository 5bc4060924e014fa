/*
 * String helpers: MD5 hex digests, hyphen-free random UUIDs, null-to-empty conversion and a
 * formatted current time.
 */
package com.dalmevo.snail;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CommonUtil {

	/**
	 * 字符串的 MD5（UTF-8），32 位小写十六进制
	 */
	public static String getMd5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The mask turns a signed byte into 0..255, so byte -1 prints as "ff" and 10
				// prints as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked; the Java platform requires MD5 and
			// UTF-8 support.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 32 位 UUID（去掉横线）
	 */
	public static String getUUID32() {
		// A 36-character UUID loses its four hyphens, leaving 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * null 转为 ""，其余取 toString()
	 */
	public static String replaceStr(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateHms() {
		// Uses the default time zone and a new formatter on each call; SimpleDateFormat instances
		// are not thread-safe to share.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
