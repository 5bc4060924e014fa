/*
 * Lists the stations of the line whose id arrives in the "id" extra. Tapping a station records it
 * as a history entry and opens GjcxqActivity. On a tap, the row map is copied into the long_* keys
 * of the history table, with line name and start_end taken from the first DBManager.findAllUser
 * row for the same id, then handed to DBManager.initssgj. The title bar comes from
 * BaseThemeActivity with the back-button layout.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZdActivity extends BaseThemeActivity {

	private List<Map<String, Object>> listmap;
	private ListView listview;
	private String id;
	private Map map;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zd);
		listview = (ListView) this.findViewById(R.id.listview);

		// 获取插叙数据
		id = this.getIntent().getExtras().getString("id");
		// The intent must carry extras, since getExtras() is dereferenced above; the id selects
		// both the stations and the line row.
		listmap = DBManager.findstation(this, id);
		ZdAdapter lvadapter = new ZdAdapter(listmap, this);
		listview.setAdapter(lvadapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Taps on position 0 are ignored, so the first row from findstation is never
				// recorded or opened.
				if (position != 0) {
					List<Map<String, Object>> listmaplx = DBManager
							.findAllUser(ZdActivity.this, id);
					Map<String, Object> mapzd = listmap.get(position);
					// mapzd is the adapter's own row, so the long_* keys added here stay on it;
					// they match the keys SsgjFragment reads from history rows.
					mapzd.put("long_id", mapzd.get("line_id"));
					// findAllUser must return at least one row for this id, or get(0) throws.
					mapzd.put("long_line_name", listmaplx.get(0).get("line_name"));
					mapzd.put("long_start_end", listmaplx.get(0).get("start_end"));
					mapzd.put("long_dir", mapzd.get("line_dir"));
					mapzd.put("long_stat_name",
							mapzd.get("stat_name"));
					mapzd.put("long_stat_number",
							mapzd.get("stat_number"));
					List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
					listdata.add(mapzd);

					DBManager.initssgj(ZdActivity.this, listdata);

					String stat_number = mapzd.get("stat_number").toString();
					String stat_name = mapzd.get("stat_name").toString();
					String v_line_id = mapzd.get("line_id").toString();
					String v_line_dir = mapzd.get("line_dir").toString();
					
					Intent intent = new Intent(ZdActivity.this,
							GjcxqActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("stat_number", stat_number);
					intent.putExtra("stat_name", stat_name);
					intent.putExtra("v_line_id", v_line_id);
					intent.putExtra("v_line_dir", v_line_dir);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACK;
	}

	// 设置标题文字
	@Override
	public String setTitle() {
		// Reads the "name" extra, so launching intents must supply it along with "id".
		return this.getIntent().getExtras().getString("name") + "路";
	}
}
