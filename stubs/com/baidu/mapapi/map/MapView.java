// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (the map SDK is not served and its
// map engine is not rebuilt). Not the real SDK: a plain view on a neutral background with the word
// 地图 in its middle.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class MapView extends TextView {

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFE8E8E8);
		setGravity(Gravity.CENTER);
		setText("地图");
	}

	/** There is no map engine to release. */
	public void destroy() {
	}
}
