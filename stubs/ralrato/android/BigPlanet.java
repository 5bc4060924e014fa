// Stand-in for the tile map viewer ralrato.android.BigPlanet, which GjcxqActivity's map button
// opens. The viewer is a renderer and is not rebuilt: this plain activity only shows the line name
// and station number it was given.
package ralrato.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BigPlanet extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(getIntent().getStringExtra("v_line_name") + "  第"
				+ getIntent().getStringExtra("number") + "站\n地图浏览器未包含在本版本中");
		setContentView(tv);
	}
}
