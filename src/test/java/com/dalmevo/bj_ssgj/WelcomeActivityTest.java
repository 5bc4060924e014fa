/*
 * Tests WelcomeActivity's startup work against the stub server and the SQLite tables behind
 * DBManager. loadLines is public and static; it builds the activity, waits until lines are stored
 * and returns the intent the activity started. The first-run test expects 12 lines, version "3",
 * MainTabActivity opened and a visit logged. The later-run test checks that the saved version
 * decides whether the stored lines are replaced. The last test checks that starting trims the
 * three history tables to their six newest rows.
 */
package com.dalmevo.bj_ssgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.dalmevo.bj_ssgj.business.util.DBManager;
import com.dalmevo.bj_ssgj.business.util.DataLoaclUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class WelcomeActivityTest extends AppTestSupport {

	/** The app's first run: loads the stub server's lines into SQLite; gives the activity it opens next. */
	public static Intent loadLines() throws Exception {
		final WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// findAllUser returns null until line rows exist, so this waits for the load to finish.
		waitFor(() -> DBManager.findAllUser(a, null) != null);
		// Gives the activity 1500 ms of idle time to start its next screen after the load.
		idleFor(1500);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void firstRunLoadsLinesAndOpensTabs() throws Exception {
		// The visit count before the run; the last wait passes once the app has made at least one
		// more request that the stub server logs.
		int visits = StubServer.logVisits();
		Intent next = loadLines();
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, DBManager.findAllUser(c, null).size());
		assertEquals("3", DataLoaclUtil.getSharedPreference(c).getString("v_versionid", null));
		waitFor(() -> StubServer.logVisits() > visits);
	}

	@Test
	public void laterRunReloadsOnlyWhenTheSavedVersionIsOlderOrMissing() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		List<Map<String, Object>> old = new ArrayList<Map<String, Object>>();
		// One stored line with an empty station list, so the final row count shows whether the
		// load replaced the table.
		old.add(row("v_line_uuid", "u99", "v_s2e_num", "99", "v_s2e_name", "甲-乙", "v_line_id", "9", "v_line_dir", "0",
				"v_stat_list", new ArrayList<Object>()));
		// the same version: answer "01", lines kept; an older one or none: lines replaced
		for (String saved : new String[] { "3", "2", null }) {
			// Each pass resets the line table and the saved version, so no pass depends on the one
			// before it.
			DBManager.init(c, old);
			DataLoaclUtil.getSharedPreference(c).edit().putString("v_versionid", saved).commit();
			final WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			waitFor(() -> {
				// Idles inside the wait so the activity's posted work keeps running until it
				// finishes.
				idleFor(100);
				return a.isFinishing();
			});
			assertEquals(MainTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// A second read gives null, so exactly one activity was started.
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals("3".equals(saved) ? 1 : 12, DBManager.findAllUser(c, null).size());
			assertEquals("3", DataLoaclUtil.getSharedPreference(c).getString("v_versionid", null));
		}
	}

	@Test
	public void startTrimsEachHistoryToItsSixNewest() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		List<Map<String, Object>> ssgj = new ArrayList<Map<String, Object>>(), hc = new ArrayList<Map<String, Object>>(),
				zdxl = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= 8; i++) {
			// Days 01 to 08 keep the timestamps the same width, so string order matches time
			// order; an i of 10 or more would break the pattern.
			String t = "2024-01-0" + i + " 08:00:00";
			ssgj.add(row("long_id", "u01a", "long_line_name", "1", "long_start_end", "青石桥-火车站", "long_dir", "0",
					"long_stat_name", "站" + i, "long_stat_number", "" + i, "long_time", t));
			hc.add(row("current_position", "起" + i, "current_position_id", "s01", "end", "火车站", "end_id", "s05",
					"type", "1", "mark_time", t));
			zdxl.add(row("long_stat_name", "站" + i, "long_busline", "1", "long_time", t));
		}
		DBManager.initssgj(c, ssgj);
		DBManager.initgjhc_hc(c, hc);
		DBManager.initgjhc_zdlx(c, zdxl);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Newest first: of the eight rows, 站1 and 站2 are dropped.
		assertEquals("[站8, 站7, 站6, 站5, 站4, 站3]", col(DBManager.findssgj(c), "long_stat_name"));
		assertEquals("[站8, 站7, 站6, 站5, 站4, 站3]", col(DBManager.findgjhc_zdxl(c), "long_stat_name"));
		// the transfer rows stay in transfer; the real-time history gains no row
		assertEquals("6", DBManager.queryString(c, "select count(*) from long_data", null));
		// the six newest searches (written back without their times: findgjhc_hc doesn't select mark_time)
		Set<Object> kept = new TreeSet<Object>();
		for (Map<String, Object> m : DBManager.findgjhc_hc(c)) {
			kept.add(m.get("current_position"));
		}
		assertEquals("[起3, 起4, 起5, 起6, 起7, 起8]", kept.toString());
		// Waits for the line load that the same start begins.
		waitFor(() -> DBManager.findAllUser(c, null) != null);
	}
}
