/*
 * Drives MainTabActivity under Robolectric. One test checks that each of the four tabs shows its
 * name and icon. It then checks that on the news tab back first steps back in the web view and
 * only afterwards shows the exit warning. The other test mounts external storage and accepts the
 * startup upgrade prompt. It follows the download notification to 100% and then to its removal,
 * expecting no apk file and no started activity. The @After method clears the activity's static
 * isExit flag by reflection, so a back press in one test never counts as the first of two in
 * another.
 */
package com.dalmevo.bj_ssgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.business.gjxw.GjxwFragment;
import com.dalmevo.bj_ssgj.business.ssgj.SsgjFragment;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class MainTabActivityTest extends AppTestSupport {

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** A second back within 2 s would call System.exit(0): forget the first one. */
	@After
	public void forgetBack() throws Exception {
		// isExit is static, so set is called with null as the instance; setAccessible allows the
		// write whatever the field's access.
		Field f = MainTabActivity.class.getDeclaredField("isExit");
		f.setAccessible(true);
		f.set(null, false);
	}

	@Test
	public void fourTabsWithIconsAndBack() throws Exception {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = (TabHost) a.findViewById(android.R.id.tabhost);
		String[] names = { "实时公交", "公交换乘", "公交新闻", "系统设置" };
		int[] icons = { R.drawable.tab_home_ssgj, R.drawable.tab_home_hc, R.drawable.tab_home_gjxw, R.drawable.tab_home_xxsz };
		// names and icons are in tab order, so index i pairs a tab tag with the drawable its
		// indicator must show.
		for (int i = 0; i < 4; i++) {
			View t = shadowOf(shadowOf(host).getSpecByTag(names[i])).getIndicatorAsView();
			assertEquals(names[i], ((TextView) t.findViewById(R.id.textview)).getText().toString());
			// getCreatedFromResId tells which resource the indicator's drawable was loaded from.
			assertEquals(icons[i], shadowOf(((ImageView) t.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
		}
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("实时公交") instanceof SsgjFragment);
		// news tab: back goes back in the web view while it can
		host.setCurrentTab(2);
		// The news fragment exists only after its tab has been shown, and GjxwFragment.myWebView
		// is read only after that.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("公交新闻") != null);
		WebView web = GjxwFragment.myWebView;
		// Two history entries make canGoBack true, so the first back press goes to the web view
		// and onKeyDown returns false.
		shadowOf(web).pushEntryToHistory("http://www.transit-news.example/ssgj/app_article.php");
		shadowOf(web).pushEntryToHistory("http://www.transit-news.example/ssgj/article.php?id=1");
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());
		// on its first page the first back only warns
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		// Clears the flag this warning just set, before the assertions run.
		forgetBack();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void newVersionPromptsThenDownloadsAndDeletesAForeignApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Nothing in the test asks for a version check, so the first alert dialog to appear is the
		// one raised at startup.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowNotificationManager nm = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
		// Waits for the notification with id 1111 to read 100%, then for every notification to be
		// gone.
		waitFor(() -> {
			Notification n = nm.getNotification(1111);
			return n != null && "100%".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		});
		waitFor(() -> nm.getAllNotifications().isEmpty());
		// After the download no bj_ssgj.apk is left in external storage, and no activity has been
		// started.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "bj_ssgj.apk").exists());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
