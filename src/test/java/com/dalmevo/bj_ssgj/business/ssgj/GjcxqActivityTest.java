/*
 * Checks the real-time detail of one line at one station. open starts GjcxqActivity with the
 * extras a station list would send and waits until both the station list and the header text have
 * loaded. close undoes the static menu, flag and thread that outlive each activity. texts and bus
 * build the strings and bus records the assertions compare, and animates finds the activity's
 * inner threads that are still running through their outer-instance field. The tests cover the
 * header, the nearest-bus readout and refresh message, the single refresh thread across pause and
 * resume, bus grouping with its row marks and toast, and the menus of night and day lines.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.WelcomeActivityTest;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ralrato.android.BigPlanet;

public class GjcxqActivityTest extends AppTestSupport {

	/**
	 * Held so close can pause, stop and destroy the activity that open built.
	 */
	private ActivityController<GjcxqActivity> ctl;

	/** Opens the detail as the station list does and waits for both answers. */
	private GjcxqActivity open(String uuid, String seq, String name) throws Exception {
		// When this query returns null, loadLines fills the database first, so the line data is
		// present before the screen opens.
		if (DBManager.findAllUser(RuntimeEnvironment.getApplication(), null) == null) {
			WelcomeActivityTest.loadLines();
		}
		// id and v_line_id both carry the line uuid, and direction 0 is the only one these tests
		// open.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GjcxqActivity.class).putExtra("id", uuid)
				.putExtra("stat_number", seq).putExtra("stat_name", name).putExtra("v_line_id", uuid).putExtra("v_line_dir", "0");
		ctl = Robolectric.buildActivity(GjcxqActivity.class, in).setup();
		GjcxqActivity a = ctl.get();
		// texts gives "[]" for an empty view, so this also waits for the header line tv_smsj to be
		// filled, not just for the adapter.
		waitFor(() -> ((ListView) a.findViewById(R.id.cxlistview)).getAdapter() != null && !texts(a, R.id.tv_smsj).equals("[]"));
		return a;
	}

	/** Stops the refresh threads and forgets the static menu. */
	@After
	public void close() {
		// pop, stopclick and thread are static, so without this reset the next test would start
		// with this test's menu, flag and thread.
		if (GjcxqActivity.pop != null) {
			GjcxqActivity.pop.dismiss();
		}
		GjcxqActivity.pop = null;
		GjcxqActivity.stopclick = false;
		GjcxqActivity.thread = null;
		// A test may already have destroyed the activity, so it is only torn down while still
		// alive.
		if (ctl != null && !ctl.get().isDestroyed()) {
			ctl.pause().stop().destroy();
		}
	}

	/**
	 * Returns the texts in List.toString form, for example "[38路, 火车站]".
	 */
	static String texts(Activity a, int... ids) {
		List<String> l = new ArrayList<String>();
		for (int id : ids) {
			l.add(((TextView) a.findViewById(id)).getText().toString());
		}
		return l.toString();
	}

	static Map<String, Object> bus(int n, int nmeter, int meter, int time) {
		// A v_bus_nmeter of -1 marks a standing bus and also gives it a v_bus_cal of "-1"; any
		// other bus gets a fixed time string.
		return row("v_line_wstation_n", n, "v_line_wstation", "站" + n, "v_bus_nmeter", nmeter, "v_bus_meter", meter,
				"v_bus_time", time, "v_bus_cal", nmeter == -1 ? "-1" : "20250101120500");
	}

	@Test
	public void detailShowsLineFaresNearestBusStationsAndRefreshes() throws Exception {
		GjcxqActivity a = open("u38a", "3", "火车站");
		assertEquals("[38路, 体育馆-科技园, 火车站, 运营单位：城东公交公司    首车06:00  末班21:00  单一票制]",
				texts(a, R.id.tv_xlm, R.id.tv_qszd, R.id.tv_xzzd, R.id.tv_smsj));
		ListView lv = (ListView) a.findViewById(R.id.cxlistview);
		assertEquals("[1. 体育馆, 2. 文化广场, 3. 火车站, 4. 科技园]", rows(lv, R.id.tv_linefrom).toString());
		// the nearest bus of the answer (the stub places buses by the clock)
		List<Map<String, Object>> before = a.v_bus_list_before;
		// The count shown is the target seq 3 minus the station of the nearest bus, for example 3
		// - 1 = 2, or a dash when no bus came back.
		String zs = before.isEmpty() ? "-" : String.valueOf(3 - (Integer) before.get(0).get("v_line_wstation_n"));
		assertEquals(zs, texts(a, R.id.tv_zs).replaceAll("[\\[\\]]", ""));
		// the refresh message asks again, unless the screen is paused
		Object answer = a.v_bus_list_before;
		// Message 1 is the refresh message; while it runs, isGetPrc is set and the loading image
		// shows.
		a.handler.handleMessage(Message.obtain(a.handler, 1));
		assertTrue(a.isGetPrc);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_loading).getVisibility());
		waitFor(() -> !a.isGetPrc);
		assertTrue(answer != a.v_bus_list_before);
		assertEquals("[1. 体育馆, 2. 文化广场, 3. 火车站, 4. 科技园]", rows(lv, R.id.tv_linefrom).toString());
		ctl.pause();
		// After pause, the same message must not start a fetch.
		a.handler.handleMessage(Message.obtain(a.handler, 1));
		assertFalse(a.isGetPrc);
	}

	/** Whether the screen's own thread (the loading animation) still runs for it. */
	static boolean animates(GjcxqActivity a) throws Exception {
		// An inner-class thread holds its activity in the synthetic this$0 field, which is how a
		// thread is matched to a.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getEnclosingClass() == GjcxqActivity.class) {
				Field f = t.getClass().getDeclaredField("this$0");
				f.setAccessible(true);
				if (f.get(t) == a) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void oneRefreshThreadOneBusRowAndNoAnimationAfterLeaving() throws Exception {
		GjcxqActivity a = open("u38a", "3", "火车站");
		Thread shown = GjcxqActivity.thread;
		// Pause and resume must end the first refresh thread and put a new, running one in the
		// static field.
		ctl.pause().resume();
		// Waits up to 2 s for the old thread to end.
		shown.join(2000);
		assertFalse(shown.isAlive());
		assertTrue(GjcxqActivity.thread.isAlive());
		// a tap on the line name asks again: still the four stations and one row of bus data
		a.findViewById(R.id.tv_xlm).performClick();
		waitFor(() -> !a.isGetPrc);
		Field f = GjcxqActivity.class.getDeclaredField("listmap");
		f.setAccessible(true);
		// Five entries are the four stations plus one row of bus data, so a repeated request must
		// not add a second bus row.
		assertEquals(5, ((List<?>) f.get(a)).size());
		assertTrue(animates(a));
		ctl.pause().stop().destroy();
		// Polls up to 40 times at 50 ms, about 2 s, for the animation thread to stop after
		// destroy.
		for (int i = 0; i < 40 && animates(a); i++) {
			Thread.sleep(50);
		}
		assertFalse(animates(a));
	}

	@Test
	public void busGroupingNearestBusMarksAndTimedToast() throws Exception {
		GjcxqActivity a = open("u38a", "3", "火车站");
		// buses at one station are counted, moving and standing (-1) apart
		List<Map<String, Object>> g = a.chuli(new ArrayList<Map<String, Object>>(Arrays.asList(bus(3, 100, 400, 80),
				bus(3, 50, 350, 70), bus(3, -1, 0, 0), bus(3, -1, 0, 0), bus(4, 200, -1, -1))));
		assertEquals("[100, -1, 200] [2, 2, 1]", col(g, "v_bus_nmeter") + " " + col(g, "number"));
		// the nearest bus before station 3: stations, distance, time
		int[][] in = { { 2, 850, 45 }, { 1, 1234, 150 }, { 3, -1, -1 } };
		// 1234 m shows as 1.23 公里 and 150 s as 3 分钟, while a standing bus at station 3 gives zero
		// stations, metres and seconds.
		String[] shown = { "[1, 850, 米, 45, 秒到达]", "[2, 1.23, 公里, 3, 分钟到达]", "[0, 0, 米, 0, 秒到达]" };
		for (int i = 0; i < 3; i++) {
			a.v_bus_list_before = Arrays.asList(bus(in[i][0], 1, in[i][1], in[i][2]));
			a.setdatelist();
			assertEquals(shown[i], texts(a, R.id.tv_zs, R.id.tv_gls, R.id.tv_gl, R.id.tv_sj, R.id.tv_sjdd));
		}
		a.v_bus_list_before = new ArrayList<Map<String, Object>>();
		a.setdatelist();
		assertEquals("[-, -, -]", texts(a, R.id.tv_zs, R.id.tv_gls, R.id.tv_sj));
		// marks for station 4: a bus on its way to station 2, two standing at station 3
		List<Object> list = new ArrayList<Object>(DBManager.findstation(a, "u38a"));
		list.add(row("list", a.chuli(new ArrayList<Map<String, Object>>(Arrays.asList(bus(2, 120, 1500, 200),
				bus(3, -1, 0, 0), bus(3, -1, 0, 0))))));
		GjcxqAdapter ad = new GjcxqAdapter(list, "4", 4, a);
		View r0 = ad.getView(0, null, null), r2 = ad.getView(2, null, null), r3 = ad.getView(3, null, null);
		assertEquals(View.VISIBLE, r0.findViewById(R.id.tv_bottom).getVisibility());
		// Row 2, station 3, shows the noarrive image, and tv_zcl counts its two standing buses.
		assertEquals(R.drawable.noarrive, shadowOf(((ImageView) r2.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
		assertEquals("2", ((TextView) r2.findViewById(R.id.tv_zcl)).getText().toString());
		assertEquals(View.VISIBLE, r3.findViewById(R.id.tv_rt).getVisibility());
		assertEquals(View.INVISIBLE, r2.findViewById(R.id.tv_rt).getVisibility());
		// a tap on the moving bus shows its way for 7 s
		r0.findViewById(R.id.tv_bottom).performClick();
		// 4 - 2 gives 2 stations, 1500 m gives 1.50 公里, 200 s gives 3 分钟, and v_bus_nmeter gives
		// the 120 m to the next station.
		assertEquals("距目标站，还有2站1.50公里3分钟到达\n距离下一站120米。", ShadowToast.getTextOfLatestToast());
		Toast t = ShadowToast.getLatestToast();
		// The toast must still be up at 6.9 s and must be cancelled by 7.1 s.
		idleFor(6900);
		assertFalse(shadowOf(t).isCancelled());
		idleFor(200);
		assertTrue(shadowOf(t).isCancelled());
	}

	@Test
	public void menuOfANightLineOpensTimetableTransferMapAndMapADayLineOnlyTheMap() throws Exception {
		GjcxqActivity a = open("uy6a", "2", "长江路");
		a.findViewById(R.id.rightButton).performClick();
		assertTrue(GjcxqActivity.pop.isShowing());
		View menu = GjcxqActivity.pop.getContentView();
		// The three arrays line up by index, pairing each menu button with the activity it must
		// open.
		Class<?>[] opens = { SkbActivity.class, HctActivity.class, BigPlanet.class };
		int[] buttons = { R.id.btn_skb, R.id.btn_hct, R.id.btn_dt };
		for (int i = 0; i < 3; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// The timetable gets only the line name, the transfer map only the line id, and the
			// map both of these plus the station number.
			assertEquals(i == 0 ? "[夜6路, null, null]" : i == 1 ? "[null, uy6a, null]" : "[夜6路, uy6a, 2]",
					Arrays.asList(next.getStringExtra("v_line_name"), next.getStringExtra("v_line_id"),
							next.getStringExtra("number")).toString());
			if (i < 2) { // the timetable and the transfer map come over https
				// The unchecked cast holds because both of the first two entries are activities.
				Activity page = Robolectric.buildActivity((Class<? extends Activity>) opens[i], next).setup().get();
				assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_skb)).getLastLoadedUrl().startsWith("https://www.bjbus.com/"));
			}
		}
		// A second tap on the same button hides the menu.
		a.findViewById(R.id.rightButton).performClick();
		assertFalse(GjcxqActivity.pop.isShowing());
		// close runs here too, so the day-line screen starts without the night line's static menu.
		close();
		GjcxqActivity b = open("u01a", "3", "人民广场");
		b.findViewById(R.id.rightButton).performClick();
		menu = GjcxqActivity.pop.getContentView();
		// The day line's menu has no timetable button, only its own map button.
		assertNull(menu.findViewById(R.id.btn_skb));
		menu.findViewById(R.id.btn_one_dt).performClick();
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(BigPlanet.class.getName(), next.getComponent().getClassName());
		assertEquals("1路 u01a", next.getStringExtra("v_line_name") + " " + next.getStringExtra("v_line_id"));
	}
}
