/*
 * Checks the main tab's real-time search. Saved history rows are listed newest first, a row opens
 * the line detail, and a row's delete button removes it from both the list and the database. Typed
 * text swaps the history for matching lines, whose rows open the station list. group is checked on
 * its own with line-name rows built by lines, showing how names with letters sort by the number
 * inside them.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.MainTabActivity;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.WelcomeActivityTest;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SsgjFragmentTest extends AppTestSupport {

	@Test
	public void searchListsLinesAndHistoryRowsOpenAndDelete() throws Exception {
		WelcomeActivityTest.loadLines();
		Context c = RuntimeEnvironment.getApplication();
		// The 38 entry is a day newer, so it is listed first.
		DBManager.initssgj(c, Arrays.asList(
				row("long_id", "u38a", "long_line_name", "38", "long_start_end", "体育馆-科技园", "long_dir", "0",
						"long_stat_name", "火车站", "long_stat_number", "3", "long_time", "2024-01-02 08:00:00"),
				row("long_id", "u01b", "long_line_name", "1", "long_start_end", "火车站-青石桥", "long_dir", "1",
						"long_stat_name", "人民广场", "long_stat_number", "3", "long_time", "2024-01-01 08:00:00")));
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ListView history = (ListView) a.findViewById(R.id.huodong_listview), found = (ListView) a.findViewById(R.id.lv_listview);
		assertEquals("[38路 体育馆-科技园 火车站, 1路 火车站-青石桥 人民广场]",
				rows(history, R.id.tv_linefrom, R.id.tv_qszd, R.id.tv_scdd).toString());
		// a history row opens the detail of its line and station
		View first = history.getAdapter().getView(0, null, history);
		first.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GjcxqActivity.class.getName(), i.getComponent().getClassName());
		// The saved long_id fills both id and v_line_id, and long_dir becomes v_line_dir.
		assertEquals("[u38a, u38a, 3, 火车站, 0]", Arrays.asList(i.getStringExtra("id"), i.getStringExtra("v_line_id"),
				i.getStringExtra("stat_number"), i.getStringExtra("stat_name"), i.getStringExtra("v_line_dir")).toString());
		// its delete button removes it from the list and the database
		first.findViewById(R.id.del).performClick();
		assertEquals("[1路]", rows(history, R.id.tv_linefrom).toString());
		// The database must agree with the list, keeping only the 人民广场 entry.
		assertEquals("[人民广场]", col(DBManager.findssgj(c), "long_stat_name"));
		// typed text lists the matching lines, a row opens its stations
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText("3");
		// Typed text hides the history list.
		assertEquals(View.GONE, history.getVisibility());
		assertEquals("[38路 体育馆-科技园, 38路 科技园-体育馆, 300路 长江路-科技园, 300路 科技园-长江路]",
				rows(found, R.id.tv_linefrom, R.id.tv_qszd).toString());
		// Row 2 is 300路 (长江路-科技园), which sends the bare number 300 and the line uuid.
		found.performItemClick(null, 2, 2);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(ZdActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("300 u300a", i.getStringExtra("name") + " " + i.getStringExtra("id"));
		// Clearing the text brings the history back and hides the results, still without the
		// deleted row.
		et.setText("");
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(View.GONE, found.getVisibility());
		assertEquals("[1路]", rows(history, R.id.tv_linefrom).toString());
	}

	static List<Map<String, Object>> lines(String... names) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (String n : names) {
			l.add(row("line_name", n));
		}
		return l;
	}

	@Test
	public void groupMovesANameWithLettersBehindSmallerNumbers() {
		SsgjFragment f = new SsgjFragment();
		assertEquals("[5, 夜6, 38]", col(f.group(lines("夜6", "5", "38")), "line_name"));
		assertEquals("[1, 5, 夜16, 38]", col(f.group(lines("1", "夜16", "5", "38")), "line_name"));
		// Already in number order, 6 before 38, so nothing moves.
		assertEquals("[夜6, 38]", col(f.group(lines("夜6", "38")), "line_name"));
		// a name without digits counts as 0
		assertEquals("[机场线, 夜6, 快线9]", col(f.group(lines("夜6", "机场线", "快线9")), "line_name"));
	}
}
