/*
 * Drives the lookup screens from a search word through to a line's details. open builds each
 * activity with string extras, rows waits for the activity's list adapter and reads the shown
 * rows, and tap clicks a row and checks which activity the click started. history reads the newest
 * saved lookup, so a test can see that a tap also recorded it. The single-match and failure cases
 * depend on the reply body given to answer before a screen is opened. failed clears the toast
 * record, so the next wait sees only a new toast.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Lines and stations looked up by name (busdata.json: 38路 and 300路 hold a 3; 人民广场 is s03). */
public class LookupTest extends AppTestSupport {

	/**
	 * Extras come as alternating keys and values, so an odd count would index past the end; for
	 * example open(c, "id", "s03", "caption", "人民广场") puts two string extras.
	 */
	private static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The rows of the activity's list once it has loaded. */
	private static List<String> rows(Activity a, int list, int... ids) throws Exception {
		ListView lv = (ListView) a.findViewById(list);
		// The list fills asynchronously, so reading it before the adapter is set would give no
		// rows.
		waitFor(() -> lv.getAdapter() != null);
		return rows(lv, ids);
	}

	private static Intent tap(Activity a, int list, int row, Class<?> next) {
		((ListView) a.findViewById(list)).performItemClick(null, row, row);
		// getNextStartedActivity consumes the recorded intent, so each tap is checked against its
		// own start only.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String history(Activity a) {
		// findgjhc_zdxl lists newest first, so element 0 is the entry the last tap saved.
		Map<String, Object> m = DBManager.findgjhc_zdxl(a).get(0);
		return m.get("long_stat_name") + " " + m.get("long_busline");
	}

	@Test
	public void linesByNumberOpenTheirDetails() throws Exception {
		CxxlActivity a = open(CxxlActivity.class, "cxtext", "3");
		assertEquals(Arrays.asList("38路 (体育馆-科技园)", "38路 (科技园-体育馆)", "300路 (长江路-科技园)", "300路 (科技园-长江路)"),
				rows(a, R.id.gjhc_lv_xl, R.id.tv_linefrom, R.id.tv_qszd));
		// Row 2 is the third row, 300路 (长江路-科技园), whose id 1007 and type xl travel as extras.
		Intent i = tap(a, R.id.gjhc_lv_xl, 2, XlxxActivity.class);
		assertEquals("1007 300路(长江路-科技园) xl", i.getStringExtra("id") + " " + i.getStringExtra("name") + " " + i.getStringExtra("type"));
		// The history stores the caption without the space the row shows, paired with the line id.
		assertEquals("300路(长江路-科技园) 1007", history(a));
		// One match comes as one object, not a list.
		answer("cb({\"response\":{\"resultset\":{\"resultcount\":1,\"data\":{\"feature\":{\"caption\":\"38路(体育馆-科技园)\"}}}}})");
		// The body set by answer serves this second open, which must still render its single match
		// as one row.
		assertEquals(Arrays.asList("38路 (体育馆-科技园)"), rows(open(CxxlActivity.class, "cxtext", "38"), R.id.gjhc_lv_xl, R.id.tv_linefrom, R.id.tv_qszd));
	}

	@Test
	public void stationsByNameListTheirLines() throws Exception {
		ZdmcActivity z = open(ZdmcActivity.class, "cxtext", "广场");
		assertEquals(Arrays.asList("人民广场", "文化广场"), rows(z, R.id.gjhc_zd_listview, R.id.dp_name));
		Intent i = tap(z, R.id.gjhc_zd_listview, 0, ZxlActivity.class);
		assertEquals("s03 人民广场", i.getStringExtra("id") + " " + i.getStringExtra("caption"));
		// A station tap saves the station's name with its station id rather than a line id.
		assertEquals("人民广场 s03", history(z));
		// One match comes as one object, not a list.
		assertEquals(Arrays.asList("青石桥"), rows(open(ZdmcActivity.class, "cxtext", "青石"), R.id.gjhc_zd_listview, R.id.dp_name));
		ZxlActivity x = open(ZxlActivity.class, "id", "s03", "caption", "人民广场");
		assertEquals(Arrays.asList("1路 (青石桥-火车站)", "1路 (火车站-青石桥)", "5路 (南湖公园-北苑路口)", "5路 (北苑路口-南湖公园)",
				"夜6路 (青石桥-南湖公园)", "夜6路 (南湖公园-青石桥)"), rows(x, R.id.gjhc_lv_zxl, R.id.tv_linefrom, R.id.tv_qszd));
		// Row 3 is 5路 (北苑路口-南湖公园); from this screen the type extra is zxl rather than xl.
		i = tap(x, R.id.gjhc_lv_zxl, 3, XlxxActivity.class);
		assertEquals("1004 5路(北苑路口-南湖公园) zxl", i.getStringExtra("id") + " " + i.getStringExtra("name") + " " + i.getStringExtra("type"));
	}

	@Test
	public void lineDetailsByLineOrFromAStation() throws Exception {
		XlxxActivity a = open(XlxxActivity.class, "id", "1001", "name", "1路(青石桥-火车站)", "type", "xl");
		assertEquals(Arrays.asList("1. 青石桥", "2. 长江路", "3. 人民广场", "4. 文化广场", "5. 火车站"),
				rows(a, R.id.lv_zm, R.id.tv_sx, R.id.tv_over));
		// header joins the five fields with single spaces, so the order of its ids fixes the order
		// in this string.
		assertEquals("05:30--23:00 4.1公里 1元 单一票制 城西公交公司", header(a));
		// ZxlActivity's rows ask by stationid (type zxl).
		a = open(XlxxActivity.class, "id", "1008", "name", "300路(科技园-长江路)", "type", "zxl");
		assertEquals("1. 科技园", rows(a, R.id.lv_zm, R.id.tv_sx, R.id.tv_over).get(0));
		assertEquals("05:00--23:30 4.9公里 1-3元 分段计价 城北公交公司", header(a));
	}

	private static String header(Activity a) {
		String s = "";
		// The ids hold running hours, length, price, fare scheme and operator, as the expected
		// strings show.
		for (int id : new int[] { R.id.tv_yysj, R.id.tv_xlcd, R.id.tv_jg, R.id.tv_pz, R.id.tv_ssgs }) {
			s += (s.isEmpty() ? "" : " ") + ((TextView) a.findViewById(id)).getText();
		}
		return s;
	}

	@Test
	public void screenstrHidesNormSpecAndEqualLines() throws Exception {
		List<Map<String, Object>> l = features("1路(A-B)", "快线1路(A-B)", "专线3路(A-B)", "夜宵2路(A-B)", "旅游4路(C-D)",
				"测试线(测试站-测试站)", "5路(C-D)");
		// Of the seven captions only the two plain numbered lines survive; the prefixed lines and
		// the one whose two ends are the same station are dropped.
		assertEquals("[1路(A-B), 5路(C-D)]", col(open(CxxlActivity.class, "cxtext", "3").screenstr(l), "caption"));
	}

	@Test
	public void zxlScreenstrHidesEveryHiddenLineInPlace() throws Exception {
		ZxlActivity z = open(ZxlActivity.class, "id", "s03", "caption", "人民广场");
		List<Map<String, Object>> l = features("2路(A-B)", "快线9路(A-B)", "快线9路(B-A)", "17路(A-B)", "旅游4路(C-D)",
				"停运线(停运站-停运站)", "5路(C-D)", "专线3路(A-B)");
		// screenstr returns the very list it was given, so the filtering happens in place and l
		// itself changes.
		assertSame(l, z.screenstr(l));
		// Both 快线9路 directions go, as do the prefixed and equal-ended lines, leaving the three
		// plain lines in their first order.
		assertEquals("[2路(A-B), 17路(A-B), 5路(C-D)]", col(l, "caption"));
	}

	@Test
	public void badRepliesShowTheFailureToast() throws Exception {
		// an error reply without a response, a reply without the callback wrapper, an empty body
		String[] bodies = { "cb({\"status\":\"error\"})", "{\"response\":{}}", "" };
		// Each bad body is set before a fresh open, so that screen receives it and must answer
		// with the failure toast.
		for (String body : bodies) {
			answer(body);
			open(CxxlActivity.class, "cxtext", "3");
			failed();
		}
		// The station-lines screen must show the same failure toast.
		open(ZxlActivity.class, "id", "s03", "caption", "人民广场");
		failed();
	}

	static void failed() throws Exception {
		waitFor(() -> "数据加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// Reset so the next round cannot pass on the toast of the previous one.
		ShadowToast.reset();
	}

	/**
	 * Builds one row per caption holding only the caption key, the only field screenstr is given
	 * here.
	 */
	private static List<Map<String, Object>> features(String... captions) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (String c : captions) {
			l.add(row("caption", c));
		}
		return l;
	}
}
