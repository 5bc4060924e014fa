package com.dalmevo.bj_ssgj.business.ssgj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.WelcomeActivityTest;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ZdActivityTest extends AppTestSupport {

	@Test
	public void stationsListedAndATapSavesHistoryAndOpensTheDetail() throws Exception {
		WelcomeActivityTest.loadLines();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ZdActivity.class).putExtra("name", "38").putExtra("id", "u38a");
		ZdActivity a = Robolectric.buildActivity(ZdActivity.class, in).setup().get();
		// The title adds 路 to the name extra.
		assertEquals("38路", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		ListView lv = (ListView) a.findViewById(R.id.listview);
		assertEquals("[1. 体育馆, 2. 文化广场, 3. 火车站, 4. 科技园]", rows(lv, R.id.tv_sx, R.id.tv_over).toString());
		// the first row starts nothing
		lv.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(DBManager.findssgj(a));
		// Row 2 is station 3, 火车站, whose number and name become extras.
		lv.performItemClick(null, 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GjcxqActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("[u38a, u38a, 3, 火车站, 0]", Arrays.asList(i.getStringExtra("id"), i.getStringExtra("v_line_id"),
				i.getStringExtra("stat_number"), i.getStringExtra("stat_name"), i.getStringExtra("v_line_dir")).toString());
		Map<String, Object> h = DBManager.findssgj(a).get(0);
		// Only this tap is saved, carrying the line, its ends, its direction and the station.
		assertEquals(1, DBManager.findssgj(a).size());
		assertEquals("[u38a, 38, 体育馆-科技园, 0, 火车站, 3]", Arrays.asList(h.get("long_id"), h.get("long_line_name"),
				h.get("long_start_end"), h.get("long_dir"), h.get("long_stat_name"), h.get("long_stat_number")).toString());
	}
}
