package com.dalmevo.bj_ssgj.business.gjhc;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.R;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A plan's steps, from the extras HeibaiActivity passes (map x,y of busdata.json's stations). */
public class FanxqActivityTest extends AppTestSupport {

	/**
	 * dets holds one leg per ':' piece, each as line id-from station-to station. startxy and endxy
	 * are map x,y.
	 */
	private static List<String> steps(String qd, String zd, String dets, String other1, String startxy, String endxy)
			throws Exception {
		// other and other1 get the same value, so the names are never shown shortened.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FanxqActivity.class).putExtra("dets", dets)
				.putExtra("qd_name", qd).putExtra("zd_name", zd).putExtra("other", other1).putExtra("other1", other1)
				.putExtra("startxy", startxy).putExtra("endxy", endxy);
		FanxqActivity a = Robolectric.buildActivity(FanxqActivity.class, i).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.fanxq_listview);
		waitFor(() -> lv.getAdapter() != null);
		return rows(lv, R.id.tv_linefrom);
	}

	@Test
	public void stepsOfAPlanWithAChange() throws Exception {
		// From 102 m west of 青石桥 to 南湖公园, changing at 人民广场 (no walk there, none at the end).
		assertEquals(Arrays.asList("我的位置", "步行102米到达青石桥",
				"乘坐1路(青石桥-火车站)经2站到达人民广场\n首末时间:05:30-23:00",
				"乘坐5路(北苑路口-南湖公园)经2站到达南湖公园\n首末时间:06:00-22:30", "南湖公园"),
				steps("我的位置", "南湖公园", "1001-s01-s03:1004-s03-s09", "1路—>5路", "12946356.59,4852683.67",
						"12949239.77,4850042.77"));
		// 15路 holds 5路's name: each leg still gives one ride row.
		assertEquals(Arrays.asList("南湖公园", "乘坐5路(南湖公园-北苑路口)经3站到达黄河路\n首末时间:06:00-22:30",
				"乘坐15路(黄河路-解放路口)经1站到达解放路口\n首末时间:06:30-21:30", "解放路口"),
				steps("南湖公园", "解放路口", "1003-s09-s06:1011-s06-s11", "5路—>15路", "12949239.77,4850042.77",
						"12951833.51,4854033.41"));
	}

	@Test
	public void splitStrAlternativesEndWalkAndNoSteps() throws Exception {
		// To 102 m east of 火车站; the ride's segment names two other lines.
		assertEquals(Arrays.asList("文化广场",
				"乘坐1路(青石桥-火车站)经1站到达火车站\n首末时间:05:30-23:00\n还可换乘：38路、300路", "步行102米到达火车站", "火车站"),
				steps("文化广场", "火车站", "1001-s04-s05", "1路/38路/300路", "12950519.94,4852669.16",
						"12951911.43,4852785.26"));
		// No segment names the ride's line: only the two ends are left.
		assertEquals(Arrays.asList("文化广场", "火车站"), steps("文化广场", "火车站", "1001-s04-s05", "9路",
				"12950519.94,4852669.16", "12951777.85,4852785.26"));
		// A plan with no usable step also shows the load-failure toast.
		assertEquals("数据加载失败，请重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badReplyFailsLikeAFailedRequest() throws Exception {
		for (String body : new String[] { "", "{\"response\":{}}" }) { // empty, or without the callback wrapper
			// Makes the stub server reply with this body.
			answer(body);
			Robolectric.buildActivity(FanxqActivity.class, new Intent().putExtra("qd_name", "文化广场").putExtra("zd_name", "火车站")).setup();
			// Checks for the same failure a failed request gives.
			LookupTest.failed();
		}
	}
}
