/*
 * Replaces the support action bar with a custom layout chosen by the subclass's setThemeType and
 * sets its title from setTitle. The four theme constants select plain, back only, back plus a
 * right button toggling GjcxqActivity's static popup, or back that also stops the real-time screen
 * and destroys the map view. Both abstract methods run inside super.onCreate, before a subclass's
 * own onCreate body continues. They therefore must not rely on fields the subclass sets after that
 * call.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.ssgj.GjcxqActivity;
import com.dalmevo.bj_ssgj.map.SsMapActivity;

public abstract class BaseThemeActivity extends BaseActivity {

	public static final int THEME_NORMAL = 0;
	public static final int THEME_WITH_BACK = 1;
	public static final int THEME_LEFT_AND_RIGHT = 2;
	public static final int THEME_WITH_BACKdt = 3;
	private View actionBarView = null;

	/**
	 * Null for THEME_NORMAL and any unknown theme value.
	 */
	public ImageButton leftButton;
	/**
	 * Only set for THEME_LEFT_AND_RIGHT.
	 */
	private Button rightButton = null;

	private TextView tv_title;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (setThemeType()) {
		case THEME_NORMAL: {
			actionBarView = getLayoutInflater().inflate(
					R.layout.actionbar_normal, null);
		}
			break;
		case THEME_WITH_BACK: {
			actionBarView = getLayoutInflater().inflate(
					R.layout.actionbar_with_left, null);

			leftButton = (ImageButton) actionBarView
					.findViewById(R.id.leftButton);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
			break;
		case THEME_LEFT_AND_RIGHT: {
			actionBarView = getLayoutInflater().inflate(
					R.layout.actionbar_left_and_right, null);
			leftButton = (ImageButton) actionBarView
					.findViewById(R.id.leftButton);
			rightButton = (Button) actionBarView
					.findViewById(R.id.rightButton);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The popup is only touched when stopclick is true; otherwise back just
					// finishes.
					if (GjcxqActivity.stopclick) {
						if (GjcxqActivity.pop.isShowing()) {
							GjcxqActivity.pop.dismiss();
						}
					}
					finish();
				}
			});
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When stopclick is true, the popup is toggled under this button; when it is
					// false, a load-failed toast is shown instead.
					if (GjcxqActivity.stopclick) {
						if (GjcxqActivity.pop.isShowing()) {
							GjcxqActivity.pop.dismiss();
						} else {
							GjcxqActivity.pop.showAsDropDown(v);
						}
					} else {
						Toast.makeText(context, "数据加载失败，请重新加载后再试", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
			break;
		case THEME_WITH_BACKdt: {
			actionBarView = getLayoutInflater().inflate(
					R.layout.actionbar_with_left, null);

			leftButton = (ImageButton) actionBarView
					.findViewById(R.id.leftButton);
			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the stop flag and destroys the map view before finishing; the real-time
					// screen starts its refresh thread again in its onResume.
					GjcxqActivity.stopThreadstatic = true;
					// SsMapActivity.mMapView must already exist, or destroy throws before finish
					// is reached.
					SsMapActivity.mMapView.destroy();
					finish();
				}
			});
		}
			break;

		}
		// Null when setThemeType returns a value outside the four constants, so no custom bar or
		// title is set.
		if (actionBarView != null) {
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			// Home and title are hidden so only the custom view shows, stretched across the bar by
			// the MATCH_PARENT params.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			ActionBar.LayoutParams al = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			getSupportActionBar().setCustomView(actionBarView, al);
			tv_title = (TextView) actionBarView.findViewById(R.id.tv_title);
			// Every chosen layout must contain tv_title, or setText throws here.
			tv_title.setText(setTitle());
		}
	}

	/**
	 * Must return one of the THEME_ constants for a custom bar to appear.
	 */
	public abstract int setThemeType();

	public abstract String setTitle();
}
