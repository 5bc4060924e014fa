/*
 * Tests HeibaiActivity, which receives a transfer query's names, ids and coordinate, fills the day
 * and night plan lists and opens FanxqActivity for a tapped plan. open builds the activity and
 * waits for a list's adapter, so the plan request has been answered; tap returns the intent a row
 * starts. Besides the stub server's plans, the tests check the no-result and failure toasts and
 * the handling of 我的位置. They also check the request urls geturl builds for each mix of names and
 * ids, and how splitstr turns plan maps into row text and FanxqActivity extras.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** The day and night plans of a transfer query (青石桥 s01, 南湖公园 s09, 火车站 s05 in busdata.json). */
public class HeibaiActivityTest extends AppTestSupport {

	/**
	 * Set by open or directly by a test; text and tap read this activity.
	 */
	private HeibaiActivity a;

	/** The extras GjhcFragment's query button passes. */
	private static Intent query(String qd, String qdId, String zd, String zdId, String coord) {
		// Only these five extras are given; a null id leaves that extra null.
		return new Intent(RuntimeEnvironment.getApplication(), HeibaiActivity.class).putExtra("qd_name", qd)
				.putExtra("qd_id", qdId).putExtra("zd_name", zd).putExtra("zd_id", zdId).putExtra("coord", coord);
	}

	private ListView open(Intent i, int list) throws Exception {
		a = Robolectric.buildActivity(HeibaiActivity.class, i).setup().get();
		return loaded(list);
	}

	private ListView loaded(int list) throws Exception {
		ListView lv = (ListView) a.findViewById(list);
		// The adapter is set only once the plans have arrived.
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent tap(ListView lv, int row) {
		lv.performItemClick(null, row, row);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void dayAndNightPlansOpenStepsAndSaveHistory() throws Exception {
		// A named start, so the 0.0,0.0 coordinate does not stop the query.
		ListView day = open(query("青石桥", "s01", "南湖公园", "s09", "0.0,0.0"), R.id.hb_lsitview);
		assertEquals("青石桥—>南湖公园", text(R.id.tv_lx));
		assertEquals(Arrays.asList("1路—>5路 全程约19分钟 | 步行0米"), rows(day, R.id.tv_linefrom, R.id.tv_qszd));
		// The answered query is saved once as transfer history, with type zb.
		List<Map<String, Object>> h = DBManager.findgjhc_hc(a);
		assertEquals(1, h.size());
		assertEquals("[青石桥, s01, 南湖公园, s09, zb]", Arrays.asList(h.get(0).get("current_position"),
				h.get(0).get("current_position_id"), h.get(0).get("end"), h.get(0).get("end_id"), h.get(0).get("type")).toString());
		Intent f = tap(day, 0);
		assertEquals(FanxqActivity.class.getName(), f.getComponent().getClassName());
		assertEquals("1001-s01-s03:1004-s03-s09", f.getStringExtra("dets"));
		assertEquals("1路—>5路", f.getStringExtra("other1"));
		// startxy and endxy are map x,y pairs, unlike the longitude and latitude given in coord.
		assertEquals("12946490.18,4852683.67", f.getStringExtra("startxy"));
		assertEquals("12949239.77,4850042.77", f.getStringExtra("endxy"));
		// The night button shows the lv_heiban panel and fills its own list.
		a.findViewById(R.id.bt_ybc).performClick();
		ListView night = loaded(R.id.hb_lsitviewhb);
		assertEquals(View.VISIBLE, a.findViewById(R.id.lv_heiban).getVisibility());
		assertEquals(Arrays.asList("夜6路 全程约14分钟 | 步行0米"), rows(night, R.id.tv_linefrom, R.id.tv_qszd));
		assertEquals("1009-s01-s09", tap(night, 0).getStringExtra("dets"));
	}

	@Test
	public void noPlanShowsNoResultAndSavesNothing() throws Exception {
		// 体育馆 to 北苑路口 has no plan: the no-result view shows, the day panel hides and no history
		// row is written.
		a = Robolectric.buildActivity(HeibaiActivity.class, query("体育馆", "s08", "北苑路口", "s12", "0.0,0.0")).setup().get();
		waitFor(() -> a.findViewById(R.id.tv_wjg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.Lv_baiban).getVisibility());
		assertEquals("您给出的起点与终点查询无结果。", ShadowToast.getTextOfLatestToast());
		assertNull(DBManager.findgjhc_hc(a));
	}

	@Test
	public void emptyReplyFailsLikeAFailedRequest() throws Exception {
		// With an empty reply the query ends in the failure toast, and the day list never gets an
		// adapter.
		answer("");
		a = Robolectric.buildActivity(HeibaiActivity.class, query("青石桥", "s01", "南湖公园", "s09", "0.0,0.0")).setup().get();
		waitFor(() -> "数据加载失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) a.findViewById(R.id.hb_lsitview)).getAdapter());
		// With a coordinate for 我的位置, the same empty reply gives a different toast, about the
		// position lookup.
		a = Robolectric.buildActivity(HeibaiActivity.class, query("我的位置", null, "火车站", "s05", "116.3366,39.9085")).setup().get();
		waitFor(() -> "经纬度获取失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myPositionIsTranslatedThenQueried() throws Exception {
		// 0.0,0.0 counts as no known position: the activity warns and finishes.
		a = Robolectric.buildActivity(HeibaiActivity.class, query("我的位置", null, "火车站", "s05", "0.0,0.0")).setup().get();
		assertEquals("无法确认您的位置，请输入您所在地址，进行公交换乘查询。", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// 116.3366,39.9085 is 14 m from 文化广场, where 1路 and 38路 both run to 火车站.
		ListView day = open(query("我的位置", null, "火车站", "s05", "116.3366,39.9085"), R.id.hb_lsitview);
		assertEquals("我的位置—>火车站", text(R.id.tv_lx));
		assertEquals(Arrays.asList("1路/38路 全程约4分钟 | 步行14米"), rows(day, R.id.tv_linefrom, R.id.tv_qszd));
		// startxy differs from 文化广场's own map x,y, so it follows the given position rather than
		// the station.
		assertEquals("12950531.07,4852654.64", tap(day, 0).getStringExtra("startxy"));
	}

	@Test
	public void geturlBranchesAndSplitstr() throws Exception {
		ListView day = open(query("青石桥", "s01", "南湖公园", "s09", "0.0,0.0"), R.id.hb_lsitview);
		// Matched as they stand against the encoded name parameters in the url.
		String qs = "%C7%E0%CA%AF%C7%C5", nh = "%C4%CF%BA%FE";
		// Each case holds start name, start id, end name and end id, then the fragments the url
		// must contain. A non-empty id gives uid:, a null or empty one gives keyword: with the
		// name, and 我的位置 gives coord:.
		String[][] cases = {
				{ "青石桥", "s01", "南湖公园", "s09", "from=uid:s01&startname=" + qs + "&to=uid:s09&endname=" + nh },
				{ "青石桥", "s01", "南湖", null, "from=keyword:" + qs + "&startname=" + qs + "&to=keyword:" + nh + "&endname" },
				{ "青石桥", null, "南湖", null, "from=keyword:" + qs + "&startname=" + qs + "&to=keyword:" + nh + "&endname" },
				{ "青石桥", "", "南湖公园", "s09", "from=keyword:" + qs + "&startname=" + qs + "&to=uid:s09&endname" },
				{ "我的位置", null, "南湖公园", "s09", "from=coord:", "&to=uid:s09&endname" },
				{ "我的位置", null, "南湖", null, "from=coord:", "&to=keyword:" + nh + "&endname" },
				{ "青石桥", "s01", "我的位置", null, "from=uid:s01&startname=" + qs + "&to=coord:", "&transfertype=2" } };
		for (String[] c : cases) {
			a.setIntent(query(c[0], c[1], c[2], c[3], "0.0,0.0"));
			// geturl reads the current intent, so setIntent changes what it builds; it also sets
			// the tv_lx title checked below.
			String url = a.geturl("2");
			for (int k = 4; k < c.length; k++) {
				assertTrue(c[k], url.contains(c[k]));
			}
			assertEquals(c[0] + "—>" + c[2], text(R.id.tv_lx));
		}
		// Plans in the parsed reply's shape: each group has time, walkdist and a list of lines,
		// each with dets and colon-separated linenames.
		List<Object> plans = Arrays.asList(
				group(30, 100, line("1001-s01-s02:x", "1路:2路:3路:4路"), line("1007-s02-s10", "300路:38路")),
				group(5, 0, line("1001-s04-s05:y", "1路:38路:5路:300路")));
		// splitstr with "bb" refills the day list that open loaded.
		a.splitstr(plans, "bb");
		// The two-leg plan joins its legs with —>, and its first leg's four names become
		// 1路/2路/3路...; the one-leg plan keeps all four names. Times and walks come from time and
		// walkdist.
		assertEquals(Arrays.asList("1路/2路/3路...—>300路/38路 全程约30分钟 | 步行100米", "1路/38路/5路/300路 全程约5分钟 | 步行0米"),
				rows(day, R.id.tv_linefrom, R.id.tv_qszd));
		Intent f = tap(day, 0);
		// Each leg's dets is cut at its first colon, so 1001-s01-s02:x becomes 1001-s01-s02, and
		// the legs are joined by colons.
		assertEquals("1001-s01-s02:1007-s02-s10", f.getStringExtra("dets"));
		assertEquals("1路/2路/3路...—>300路/38路", f.getStringExtra("other"));
		// other carries the shortened names shown in the row, other1 the full list.
		assertEquals("1路/2路/3路/4路—>300路/38路", f.getStringExtra("other1"));
		assertEquals("1001-s04-s05", tap(day, 1).getStringExtra("dets"));
	}

	/**
	 * Builds one leg map, with dets and colon-separated linenames, for the plans splitstr reads.
	 */
	private static Map<String, Object> line(String dets, String names) {
		return row("dets", dets, "linenames", names);
	}

	private static Map<String, Object> group(int time, int walk, Object... lines) {
		return row("time", time, "walkdist", walk, "line", Arrays.asList(lines));
	}
}
