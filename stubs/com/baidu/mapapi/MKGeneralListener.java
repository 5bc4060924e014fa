// Stand-in for the Baidu map SDK's com.baidu.mapapi.MKGeneralListener (the map SDK is not served).
// Not the real SDK: only the callbacks the app implements.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
