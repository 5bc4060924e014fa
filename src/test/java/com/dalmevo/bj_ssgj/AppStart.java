package com.dalmevo.bj_ssgj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start (mvn test -Dtest=AppStart), no test: WelcomeActivity with the stub server, then
 * the main tabs it opens; saves target/app-start.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// Advances the looper clock, so WelcomeActivity's delayed start can fire.
		waitFor(() -> {
			idleFor(100);
			// The assignment keeps the started intent for the next activity.
			return (next[0] = shadowOf(w).getNextStartedActivity()) != null;
		});
		MainTabActivity m = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
		// Waits at most 100 rounds, about 5 s of looper time, for a dialog; the run goes on
		// without one.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			idleFor(50);
			Thread.sleep(20);
		}
		// Robolectric's TabHost puts the tab indicators in the TabHost itself: put them in the TabWidget.
		TabHost tabs = (TabHost) m.findViewById(android.R.id.tabhost);
		// Child 0 stays; every later child is moved into the tab widget.
		while (tabs.getChildCount() > 1) {
			View tab = tabs.getChildAt(1);
			tabs.removeView(tab);
			// Zero width with weight 1 gives each tab an equal share.
			tabs.getTabWidget().addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Lets layout settle after the tabs are moved.
		idleFor(100);
		show(m, "target/app-start.png");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null) {
			System.out.println("dialog: " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage());
		}
	}

	/** Draws the activity's window into a PNG and prints each visible text. */
	static void show(Activity a, String png) throws Exception {
		View root = a.getWindow().getDecorView();
		// The window must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(png + " " + b.getWidth() + "x" + b.getHeight());
		texts(root);
	}

	private static void texts(View v) {
		// A hidden view's children are skipped with it.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
