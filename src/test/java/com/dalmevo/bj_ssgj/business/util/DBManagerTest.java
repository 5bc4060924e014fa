/*
 * Checks DBManager against the app's database through a test context. The three history tables
 * merge repeated rows and list newest first, and a one-row insert is stamped with the current
 * time. Deletes empty the tables so the finders return null, init replaces all lines, and the
 * photo and user queries work on freshly created empty tables. ssgj and line build the row maps
 * these calls take.
 */
package com.dalmevo.bj_ssgj.business.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.snail.CommonUtil;

import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DBManagerTest extends AppTestSupport {

	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Every entry shares the ends 青石桥-火车站, direction 0 and station number 2, so only line, station
	 * and time vary.
	 */
	private static Map<String, Object> ssgj(String line, String stat, String time) {
		return row("long_id", "u" + line, "long_line_name", line, "long_start_end", "青石桥-火车站", "long_dir", "0",
				"long_stat_name", stat, "long_stat_number", "2", "long_time", time);
	}

	@Test
	public void historiesGroupDuplicatesNewestFirst() {
		DBManager.initssgj(c, Arrays.asList(ssgj("1", "长江路", "2020-01-01 08:00:00"), ssgj("5", "黄河路", "2020-01-02 08:00:00"),
				ssgj("5", "黄河路", "2020-01-03 08:00:00")));
		assertEquals("[5, 1]", col(DBManager.findssgj(c), "long_line_name"));
		DBManager.initgjhc_zdlx(c, Arrays.asList(row("long_stat_name", "青石桥", "long_busline", "s01", "long_time", "2020-01-01 08:00:00"),
				row("long_stat_name", "1路(青石桥-火车站)", "long_busline", "1001", "long_time", "2020-01-02 08:00:00"),
				row("long_stat_name", "1路(青石桥-火车站)", "long_busline", "1001", "long_time", "2020-01-03 08:00:00")));
		assertEquals("[1路(青石桥-火车站), 青石桥]", col(DBManager.findgjhc_zdxl(c), "long_stat_name"));
		List<Map<String, Object>> hc = new ArrayList<>();
		String[] ends = { "南湖公园", "火车站", "火车站" };
		for (int i = 0; i < 3; i++) {
			hc.add(row("current_position", "青石桥", "current_position_id", "s01", "end", ends[i], "end_id", "s09", "type", "zb",
					"mark_time", "2020-01-0" + (i + 1) + " 08:00:00"));
		}
		// The ends are 火车站 twice (days 2 and 3) and 南湖公园 once (day 1), so the repeat is listed
		// once and first.
		DBManager.initgjhc_hc(c, hc);
		assertEquals("[火车站, 南湖公园]", col(DBManager.findgjhc_hc(c), "end"));
	}

	@Test
	public void singleRowIsStampedNowAndRowsAreDeleted() {
		String before = CommonUtil.getCurrentDateHms();
		// The long_time of a one-row list is replaced with the current time; the yyyy-MM-dd
		// HH:mm:ss strings compare in time order as text.
		DBManager.initssgj(c, Arrays.asList(ssgj("38", "体育馆", "2001-01-01 00:00:00")));
		String t = (String) DBManager.findssgj(c).get(0).get("long_time");
		assertTrue(t, t.compareTo(before) >= 0 && t.compareTo(CommonUtil.getCurrentDateHms()) <= 0);
		DBManager.initssgj(c, Arrays.asList(ssgj("5", "黄河路", "2020-01-01 08:00:00"), ssgj("1", "长江路", "2020-01-02 08:00:00")));
		// These rows add to the stamped 38 row, so element 0 is that newest row, and deleting it
		// leaves 1 before 5.
		DBManager.deletessgj(c, (String) DBManager.findssgj(c).get(0).get("id"));
		assertEquals("[1, 5]", col(DBManager.findssgj(c), "long_line_name"));
		// A null id deletes every row, and the empty table makes findssgj return null rather than
		// an empty list.
		DBManager.deletessgj(c, null);
		assertNull(DBManager.findssgj(c));
		DBManager.initgjhc_zdlx(c, Arrays.asList(row("long_stat_name", "青石桥", "long_busline", "s01")));
		DBManager.deletezdxl(c);
		assertNull(DBManager.findgjhc_zdxl(c));
	}

	/**
	 * stats come as name and seq pairs, for example "火车站", 10.
	 */
	private static Map<String, Object> line(String uuid, String num, Object... stats) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (int i = 0; i < stats.length; i += 2) {
			l.add(row("v_stat_name", stats[i], "v_stat_seq", stats[i + 1]));
		}
		return row("v_line_uuid", uuid, "v_s2e_num", num, "v_s2e_name", "A-B", "v_line_id", "1", "v_line_dir", "0", "v_stat_list", l);
	}

	@Test
	public void initReplacesLinesFindlineMatchesPartsFindstationOrdersByNumber() {
		// The first call's line is gone after the second call, so init replaces rather than adds.
		DBManager.init(c, Arrays.asList(line("old", "7", "旧站", 1)));
		DBManager.init(c, Arrays.asList(line("u1", "1", "火车站", 10, "长江路", 2, "青石桥", 1), line("u10", "10"), line("u31", "31"),
				line("u5", "5")));
		assertEquals(4, DBManager.findline(c).size());
		assertNull(DBManager.findstation(c, "old"));
		// The filter matches "1" anywhere in the name, so 10 and 31 come back and 5 does not.
		assertEquals("[1, 10, 31]", col(DBManager.findline(c, "1"), "line_name"));
		// Station numbers sort as numbers, 1, 2, 10, where text order would put 10 before 2.
		assertEquals("[青石桥, 1, 长江路, 2, 火车站, 10]", col(DBManager.findstation(c, "u1"), "stat_name", "stat_number"));
	}

	@Test
	public void photoQueriesAnswerOnTheFreshSchema() {
		assertFalse(DBManager.isExistPhoto(c, "a.png"));
		assertNull(DBManager.findUserByMobile(c, "13800000000"));
		// Rows go in with plain SQL because only the finders are under test.
		DBManager.getConnection(c).execSQL("insert into fateinsc_photo values(?,?)", new Object[] { "a.png", "iVBORw0K" });
		DBManager.getConnection(c).execSQL("insert into fateinsc_user values(?,?)", new Object[] { "13800000000", "a.png" });
		assertTrue(DBManager.isExistPhoto(c, "a.png"));
		assertEquals("iVBORw0K", DBManager.findUserByMobile(c, "13800000000").get("photo"));
	}
}
