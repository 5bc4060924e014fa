/*
 * An activity whose whole content is a new map view, held in a static field that each onCreate
 * replaces. Its theme type and title go to BaseThemeActivity through overrides.
 */
package com.dalmevo.bj_ssgj.map;

import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;

/**
 * 地图界面：显示 mMapView，返回键由 THEME_WITH_BACKdt 销毁地图。
 */
public class SsMapActivity extends BaseThemeActivity {

	public static MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = new MapView(this);
		setContentView(mMapView);
	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACKdt;
	}

	@Override
	public String setTitle() {
		return "地图";
	}
}
