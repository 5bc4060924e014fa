// Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager (the map SDK is not served and its
// map engine is not rebuilt). Not the real SDK. The key check is a licence check, so this stand-in
// accepts no key: init always reports the permission as refused (300) and returns true, since the
// engine itself started.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(300);
		return true;
	}

	public void destroy() {
	}
}
