/*
 * Opens the private version.xml SharedPreferences file that holds the app's stored version
 * settings.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataLoaclUtil {

	// 版本号配置文件
    private static final String fileName="version.xml";
    
    public static SharedPreferences getSharedPreference(Context context){
    	return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
