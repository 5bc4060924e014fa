/*
 * Checks screens outside the transfer and real-time tabs under Robolectric. The news tab and
 * XwActivity must load the news page with JavaScript on and a WebAppInterface registered as
 * "Android". Back in XwActivity must go back in the web view only while it has history. Next come
 * the settings tab title, LxlbActivity's list of two fixed lines, and SsMapActivity's map view and
 * left button. Last, BaseApplication must hold a map manager with m_bKeyRight false, and on
 * release it must close the database connection and delete the ACache files.
 */
package com.dalmevo.bj_ssgj.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.MainTabActivity;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.gjhc.LxlbActivity;
import com.dalmevo.bj_ssgj.business.gjxw.WebAppInterface;
import com.dalmevo.bj_ssgj.business.gjxw.XwActivity;
import com.dalmevo.bj_ssgj.business.util.BaseApplication;
import com.dalmevo.bj_ssgj.business.util.DBManager;
import com.dalmevo.bj_ssgj.map.SsMapActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The news tab and screen, the settings tab, the fixed line list, the map screen and the application. */
public class OtherScreensTest extends AppTestSupport {

	/**
	 * The url both news screens are expected to load first.
	 */
	private static final String NEWS = "https://www.transit-news.example/ssgj/app_article.php";

	/** Opens a main tab straight from the first one (the 公交换乘 tab is left alone). */
	private static MainTabActivity tab(int i) {
		// Each call builds a new MainTabActivity, switches the tab and idles, so the tab's
		// fragment is in place before the caller looks up its views.
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		idleFor(100);
		return a;
	}

	private static String title(Activity a) {
		// Every screen checked here shows its title in the tv_title text view.
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void newsTabShowsTheNewsPageWithTheBridge() {
		MainTabActivity a = tab(2);
		assertEquals("公交新闻", title(a));
		WebView wv = (WebView) a.findViewById(R.id.wv_wy);
		ShadowWebView s = shadowOf(wv);
		assertEquals(NEWS, s.getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(s.getJavascriptInterface("Android") instanceof WebAppInterface);
	}

	@Test
	public void newsScreenBackGoesBackInTheWebViewFirst() {
		XwActivity x = Robolectric.buildActivity(XwActivity.class).setup().get();
		WebView wv = (WebView) x.findViewById(R.id.wv_wy);
		assertEquals(NEWS, shadowOf(wv).getLastLoadedUrl());
		assertTrue(shadowOf(wv).getJavascriptInterface("Android") instanceof WebAppInterface);
		// The user opens an article from the list.
		shadowOf(wv).pushEntryToHistory(NEWS);
		// With two entries canGoBack is true, so the first back press goes back in the web view
		// and onKeyDown reports it handled.
		shadowOf(wv).pushEntryToHistory(NEWS + "?id=1");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(x.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		// The shadow's goBack dropped one entry, so with one page left this press does not call
		// goBack again.
		x.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
	}

	@Test
	public void settingsTabFixedLinesAndMapScreen() throws Exception {
		assertEquals("系统设置", title(tab(3)));
		LxlbActivity l = Robolectric.buildActivity(LxlbActivity.class).setup().get();
		assertEquals("26路站点", title(l));
		ListView lv = (ListView) l.findViewById(R.id.gjhc_xl_listview);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("[26路 (西直门-二里庄), 118路 (颐和园-凤凰岭)]", rows(lv, R.id.gjhc_tv_lx, R.id.gjhc_tv_zm).toString());
		SsMapActivity m = Robolectric.buildActivity(SsMapActivity.class).setup().get();
		assertEquals("地图", title(m));
		// The static mMapView is the view set as the screen's content.
		assertSame(SsMapActivity.mMapView, ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0));
		m.leftButton.performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void applicationChecksTheMapKeyKeepsACacheAndReleases() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		assertNotNull(app.mBMapManager);
		assertFalse(app.m_bKeyRight);
		// A file in the ACache folder of the cache directory, which release must delete.
		File cached = new File(new File(app.getCacheDir(), "ACache"), "news.html");
		assertTrue(cached.createNewFile());
		// Opened before release so that release closing this connection can be observed.
		SQLiteDatabase db = DBManager.getConnection(app);
		BaseApplication.release();
		assertFalse(db.isOpen());
		assertFalse(cached.exists());
	}
}
