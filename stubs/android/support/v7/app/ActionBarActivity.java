// Stand-in for appcompat-v7's android.support.v7.app.ActionBarActivity (appcompat is not served on
// Maven Central). Not the real support library: only what the app calls, on support-v4's
// FragmentActivity, with the platform action bar underneath.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	/**
	 * The window's action bar; its calls do nothing when the window has none.
	 */
	public ActionBar getSupportActionBar() {
		// Never null, unlike appcompat, which gives null when the window has no action bar.
		return new ActionBar(getActionBar());
	}
}
