/*
 * Gathers static Android helpers for image files, device and app identity, SIM and APN checks, and
 * network state and switches. Each method stands alone and returns a default (null, false, -1, 1
 * or an empty string) when its lookup throws or finds nothing; the image methods catch file and
 * decode errors and print them. All network queries go through getConnectivityManager, which
 * caches one ConnectivityManager in a static field on first use.
 */
package com.dalmevo.snail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class AndroidUtil {

	/**
	 * Content URI of the telephony carriers table that isApnExited queries for stored APN rows.
	 */
	private static final Uri APN_LIST_URI = Uri
			.parse("content://telephony/carriers");
	/**
	 * Filled lazily by getConnectivityManager and then reused by every network method for the life
	 * of the process.
	 */
	private static ConnectivityManager mConnectivityManager = null;

	/**
	 * Decodes a whole image file at full size; returns null when the file cannot be opened or
	 * read, or when the decoder cannot read the data.
	 */
	public  static Bitmap getBitmapInLocal(String fileName) {
		Bitmap result = null;
		try {
			FileInputStream Fis = new FileInputStream(fileName);
			result = BitmapFactory.decodeStream(Fis);
			Fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Downsamples an image to roughly fit 1024 by 768, writes it as JPEG at quality 60 to
	 * shareFileName, and returns true only if every step completed.
	 */
	public  static boolean dealImage(String fileName,String shareFileName){
		boolean result = false;
		try{
			int dh = 1024;
			int dw = 768;
			BitmapFactory.Options factory = new BitmapFactory.Options();
			//只是读取原图片的边框的高宽
			factory.inJustDecodeBounds = true;
			InputStream is = new FileInputStream(fileName);
			BitmapFactory.decodeStream(is, null, factory);
			// Each ratio is rounded up so the sampled image is not left larger than the target,
			// e.g. a 3000 by 2000 image gives hRatio ceil(2.93) = 3 and wRatio ceil(2.60) = 3.
			int hRatio = (int)Math.ceil(
					//原图片高度　
					(float)factory.outHeight/
					//缩放后图片高度
					dh);
			int wRatio = (int)Math.ceil(
					//原图片宽度
					(float)factory.outWidth/
					//缩放后图片宽度
					 dw);
			System.out.println("hRatio:"+hRatio+"  wRatio:"+wRatio);
			// When both ratios are 1 or less, e.g. an 800 by 600 image, inSampleSize keeps its
			// default and the image is decoded at full size.
			if (hRatio > 1 || wRatio > 1) {
				if (hRatio > wRatio) {
					//设置缩放比例
					factory.inSampleSize = hRatio;
				} else {
					factory.inSampleSize = wRatio;
				}
			}
			// The bounds-only pass consumed the stream, so the file is reopened for the real
			// decode.
			factory.inJustDecodeBounds = false;
			is.close();
			//真正完成图片缩放功能，并放到内存中
			is = new FileInputStream(fileName);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, factory);
			is.close();
			//保存图片
			OutputStream outFile = new FileOutputStream(shareFileName);
			//将图片压缩成jpeg格式，品质为60，结果写到outFile
			bmp.compress(Bitmap.CompressFormat.JPEG, 60, outFile);
			outFile.close();
			result = true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取SD卡目录
	 */
	public static String getSDPath() {
		// Returns null when external storage is not mounted, so callers must handle a missing
		// path.
		String sdPath = null;
		// 判断sd卡是否存在
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExit) {
			// 获取根目录
			sdPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdPath;
	}

	public static String getAndroidID(Context context) {
		String androidID = "";
		androidID = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidID;
	}

	/**
	 * 获取应用的版本号
	 */
	public static int getVersinCode(Context context) {
		// Falls back to 1 if the package lookup throws.
		int versionCode = 1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		// Falls back to an empty string if the package lookup throws.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 判断手机是否有SIM卡或者移动了SIM卡
	 */
	public static boolean isCanUseSim(Context context) {
		// Returns true only for the READY state; any other SIM state, or an exception from the
		// telephony service, yields false.
		boolean result = false;
		try {
			TelephonyManager mgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the lowercased extra info of the active network only when getNetWorkConnectionType
	 * reports mobile; for Wi-Fi or no network it returns null.
	 */
	public static String getNetWorkConnectionName(Context context) {
		String ret = null;
		int type = getNetWorkConnectionType(context);
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE: {
			NetworkInfo networkInfo = getConnectivityManager(context)
					.getActiveNetworkInfo();
			if (networkInfo != null) {
				ret = networkInfo.getExtraInfo().toLowerCase();
			}
			break;
		}
		}
		return ret;
	}

	/**
	 * Returns true only when a carriers row matches both name and apn exactly.
	 */
	public static boolean isApnExited(Context context, String verifyName,
			String verifyApn) {
		boolean result = false;
		// The LIKE filter only narrows the rows, e.g. verifyApn "net" also returns a row with apn
		// "cmnet", which the exact comparison below then rejects.
		Cursor cursor = context.getContentResolver().query(APN_LIST_URI, null,
				"apn like ?", new String[] { "%" + verifyApn + "%" }, null);
		while (cursor != null && cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String apn = cursor.getString(cursor.getColumnIndex("apn"));
			if (verifyName.equals(name) && verifyApn.equals(apn)) {
				result = true;
				break;
			}
		}
		// The cursor is closed both after an early break and after a full scan.
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Looks up the public method setMobileDataEnabled(boolean) on the runtime class by reflection;
	 * a missing method, denied access or a failing call all return false.
	 */
	public static boolean toggleGprs(Context context, boolean state) {
		boolean retVal = true;
		try {
			Class<?> conMgrClass = getConnectivityManager(context).getClass();
			Class<?>[] argClasses = new Class[1];
			argClasses[0] = boolean.class;
			Method setMobileDataEnabled = conMgrClass.getMethod(
					"setMobileDataEnabled", argClasses);
			setMobileDataEnabled.invoke(getConnectivityManager(context), state);
		} catch (Exception e) {
			retVal = false;
			e.printStackTrace();
		}
		return retVal;
	}

	public static boolean toggleWiFi(Context context, boolean enabled) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Passes on WifiManager's own success result.
		return wm.setWifiEnabled(enabled);
	}

	/**
	 * Judges only the active network, using isAvailable rather than the connected-or-connecting
	 * test used by the two methods below.
	 */
	public static boolean isNetWorkConnected(Context context) {
		boolean result = false;
		NetworkInfo networkInfo = getConnectivityManager(context)
				.getActiveNetworkInfo();
		if (networkInfo != null) {
			result = networkInfo.isAvailable();
		}
		return result;
	}

	public static boolean isWifiConnected(Context context) {
		boolean result = false;
		NetworkInfo networkInfo = getConnectivityManager(context)
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			result = networkInfo.isConnectedOrConnecting();
		}
		return result;
	}

	public static boolean isGprsConnected(Context context) {
		boolean result = false;
		NetworkInfo networkInfo = getConnectivityManager(context)
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			result = networkInfo.isConnectedOrConnecting();
		}
		return result;
	}


	/**
	 * Wi-Fi wins when both are available; -1 means neither Wi-Fi nor mobile reports available.
	 */
	public static int getNetWorkConnectionType(Context context) {
		int netType = -1;
		NetworkInfo wifiNetworkInfo = getConnectivityManager(context)
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetworkInfo = getConnectivityManager(context)
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
			netType = ConnectivityManager.TYPE_WIFI;
		} else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
			netType = ConnectivityManager.TYPE_MOBILE;
		}
		return netType;
	}

	public static final ConnectivityManager getConnectivityManager(
			Context context) {
		// The context is used only on the first call; later calls return the cached manager
		// whatever context they pass.
		if (mConnectivityManager == null) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return mConnectivityManager;
	}
	
	public static byte[] getBitmapByte(Bitmap bitmap){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A ByteArrayOutputStream keeps its bytes after close, so toByteArray still returns the
		// full image.
		return out.toByteArray();
	}

	public static Bitmap getBitmapFromByte(byte[] bytes){
		// Null input gives null; bytes the decoder cannot read also give null.
		if(bytes != null){
		   return BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
		}else{
		   return null;
		}
	}
}
