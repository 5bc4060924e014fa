/*
 * Drives the 公交换乘 tab of MainTabActivity as a user would and checks the intents it starts. Each
 * test calls openTab first, which sets the fields a and c that the helpers read. v finds a view,
 * type and suggests enter a name and wait for it to come back as the first suggestion, click and
 * tap return the next started intent, and is compares its class and string extras. The tests cover
 * a transfer query with suggestions, swapping and the current location, location after a pause,
 * the saved transfer history, the station/line lookup with its history, and GjhcFragment's number
 * and splitList.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.*;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.MainTabActivity;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.*;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The entry of transfer and station/line lookup: the 公交换乘 tab inside the main tabs. */
public class GjhcFragmentTest extends AppTestSupport {

	private MainTabActivity a;
	/**
	 * Kept so a test can pause, resume or destroy the activity itself.
	 */
	private ActivityController<MainTabActivity> c;

	private void openTab() {
		// A user taps the screen: the window is in touch mode.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		c = Robolectric.buildActivity(MainTabActivity.class).setup();
		a = c.get();
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idleFor(100);
	}

	/**
	 * Unchecked cast: the caller's assignment picks the view type.
	 */
	private <T> T v(int id) {
		return (T) a.findViewById(id);
	}

	private void type(int id, String text) throws Exception {
		((TextView) v(id)).requestFocus(); // the user taps into the field
		((TextView) v(id)).setText(text);
		suggests(id, text);
	}

	private void suggests(int id, String name) throws Exception {
		AutoCompleteTextView t = v(id);
		// Waits until the field's adapter offers the given name as its first item, which is when
		// the suggestion request has answered.
		waitFor(() -> t.getAdapter() != null && name.equals(t.getAdapter().getItem(0)));
	}

	private Intent click(int id) {
		((View) v(id)).performClick();
		// Null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	private Intent tap(int list, int row) {
		((ListView) v(list)).performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void is(Intent i, Class<?> c, String... extras) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		// extras alternate a name and its expected value; the name doubles as the failure message,
		// and a null value expects the extra to be absent.
		for (int k = 0; k < extras.length; k += 2) {
			assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
		}
	}

	@Test
	public void transferQueryWithSuggestionsSwapAndMyPosition() throws Exception {
		openTab();
		assertEquals("公交换乘", ((TextView) v(R.id.tv_title)).getText().toString());
		type(R.id.et_dqwz, "青石桥");
		// Only the start was picked from suggestions, so the query starts nothing and asks for a
		// suggested station.
		assertNull(click(R.id.bt_cx));
		assertEquals("请选择提示的站点", ShadowToast.getTextOfLatestToast());
		type(R.id.et_zd, "南湖公园");
		is(click(R.id.bt_cx), HeibaiActivity.class, "qd_name", "青石桥", "qd_id", "s01", "zd_name", "南湖公园",
				"zd_id", "s09");
		// The arrow swaps the two fields, so the ids go from s01 to s09 to s09 to s01.
		click(R.id.jiantou);
		suggests(R.id.et_dqwz, "南湖公园");
		suggests(R.id.et_zd, "青石桥");
		is(click(R.id.bt_cx), HeibaiActivity.class, "qd_id", "s09", "zd_id", "s01");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(116.3366);
		l.setLatitude(39.9085);
		// A GPS fix at 116.3366,39.9085; the location button then puts 我的位置 in the start field,
		// and the query carries the fix as "longitude,latitude" with no start id.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idleFor(100);
		click(R.id.iv_dw);
		is(click(R.id.bt_cx), HeibaiActivity.class, "qd_name", "我的位置", "qd_id", null, "zd_id", "s01",
				"coord", "116.3366,39.9085");
	}

	@Test
	public void locationFollowsAfterAPauseAndLateSuggestionsAfterLeaving() throws Exception {
		openTab();
		// Pausing and resuming must leave the tab still receiving fixes; the fix below comes from
		// the network provider.
		c.pause();
		Thread.sleep(200);
		c.resume();
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(116.3242);
		l.setLatitude(39.909);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idleFor(100);
		((TextView) v(R.id.et_dqwz)).setText("人民");
		((TextView) v(R.id.et_zd)).setText("火车站");
		// The fields were set without waiting for suggestions; only the coord extra is checked
		// here.
		is(click(R.id.bt_cx), HeibaiActivity.class, "coord", "116.3242,39.909");
		// the suggestions for both fields come back after the user has left
		c.pause().stop().destroy();
		// Waits so the suggestion replies arrive after destroy and are handled then.
		Thread.sleep(500);
		idleFor(100);
	}

	@Test
	public void transferHistoryQueriesAgainAndClears() throws Exception {
		// One saved transfer with type "zb", which the tapped row must pass on.
		DBManager.initgjhc_hc(RuntimeEnvironment.getApplication(), Arrays.asList(row("current_position", "青石桥",
				"current_position_id", "s01", "end", "南湖公园", "end_id", "s09", "type", "zb")));
		openTab();
		// a round trip through the news tab builds the transfer tab again
		TabHost tabs = v(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		idleFor(100);
		Thread.sleep(200); // onPause unregisters the location listeners on a thread of its own
		tabs.setCurrentTab(1);
		idleFor(100);
		ListView lv = v(R.id.hc_zjcx);
		assertEquals(1, lv.getAdapter().getCount());
		// Builds the first row's view directly to read its end station.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("南湖公园", ((TextView) row.findViewById(R.id.tv_houzhan)).getText().toString());
		is(tap(R.id.hc_zjcx, 0), HeibaiActivity.class, "type", "zb", "qd_name", "青石桥", "qd_id", "s01",
				"zd_name", "南湖公园", "zd_id", "s09");
		// Clearing empties both the list and the table, after which findgjhc_hc returns null.
		click(R.id.bt_hc_sclsjl);
		assertEquals(0, lv.getAdapter().getCount());
		assertNull(DBManager.findgjhc_hc(a));
	}

	@Test
	public void stationLineLookupAndItsHistory() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		// The line row is a day newer than the station row and shows as row 0 below, so the
		// history lists newest first.
		String[][] h = { { "青石桥", "s01", "2020-01-01 08:00:00" }, { "1路(青石桥-火车站)", "1001", "2020-01-02 08:00:00" } };
		for (String[] r : h) {
			rows.add(row("long_stat_name", r[0], "long_busline", r[1], "long_time", r[2]));
		}
		DBManager.initgjhc_zdlx(RuntimeEnvironment.getApplication(), rows);
		openTab();
		click(R.id.bt_zdlx);
		assertEquals("站点/线路", ((TextView) v(R.id.tv_title)).getText().toString());
		// Each search text paired with the screen its button must open; the text goes along as
		// cxtext.
		String[][] lookups = { { "3", "CxxlActivity" }, { "夜", "CxxlActivity" }, { "广场", "ZdmcActivity" } };
		for (String[] q : lookups) {
			((EditText) v(R.id.et_search)).setText(q[0]);
			Intent i = click(R.id.bt_zdlx_cx);
			assertTrue(i.getComponent().getClassName().endsWith(q[1]));
			assertEquals(q[0], i.getStringExtra("cxtext"));
		}
		is(tap(R.id.hc_lsjl, 0), XlxxActivity.class, "id", "1001", "name", "1路(青石桥-火车站)", "type", "xl");
		Intent z = tap(R.id.hc_lsjl, 1);
		is(z, ZxlActivity.class, "id", "s01");
		// Opening the station screen from that intent shows the station name as its title.
		ZxlActivity x = Robolectric.buildActivity(ZxlActivity.class, z).setup().get();
		assertEquals("青石桥", ((TextView) x.findViewById(R.id.tv_title)).getText().toString());
		click(R.id.bt_zdlx_sclsjl);
		assertEquals(0, ((ListView) v(R.id.hc_lsjl)).getAdapter().getCount());
		assertNull(DBManager.findgjhc_zdxl(a));
	}

	@Test
	public void numberAndSplitList() {
		GjhcFragment f = new GjhcFragment();
		// number accepts 300路, 夜1 and 3, and rejects a place name, 夜六路 and the empty string.
		assertTrue(f.number("300路") && f.number("夜1") && f.number("3"));
		assertFalse(f.number("天安门") || f.number("夜六路") || f.number(""));
		// Null and empty input both give null.
		assertNull(f.splitList(null));
		assertNull(f.splitList(new ArrayList<>()));
		// Each entry is comma-separated; the second field of each is kept, in order.
		assertEquals(Arrays.asList("青石桥", "长江路"),
				f.splitList(Arrays.asList("1,青石桥,116.3,39.9,s01", "2,长江路,116.31,39.9,s02")));
	}
}
