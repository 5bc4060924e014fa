// Stand-in for appcompat-v7's android.support.v7.app.ActionBar (appcompat is not served on Maven
// Central). Not the real support library: it passes the calls the app makes to the platform
// android.app.ActionBar, and does nothing when the window has no action bar.
package android.support.v7.app;

import android.view.View;

public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		if (bar != null) {
			bar.setDisplayShowCustomEnabled(showCustom);
		}
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		if (bar != null) {
			bar.setDisplayShowHomeEnabled(showHome);
		}
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		if (bar != null) {
			bar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		if (bar != null) {
			bar.setCustomView(view, layoutParams);
		}
	}

	public void hide() {
		if (bar != null) {
			bar.hide();
		}
	}

	/**
	 * The platform action bar's layout params (MATCH_PARENT and WRAP_CONTENT come with them).
	 */
	public static class LayoutParams extends android.app.ActionBar.LayoutParams {

		public LayoutParams(int width, int height, int gravity) {
			super(width, height, gravity);
		}
	}
}
