/*
 * Shows a fixed list of two bus lines. onCreate builds two maps with "name" and "qlzd" entries and
 * hands them to LxlbAdapter for the ListView. It also attaches a click listener that does nothing,
 * and the base theme supplies a back button and a fixed title.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 26线
 * 
 */
public class LxlbActivity extends BaseThemeActivity {
	private ListView listview;
	private TextView tv_title;
	private List listmap;
	private Map map;
	private Map map1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjhc_xllb);
		listview = (ListView) this.findViewById(R.id.gjhc_xl_listview);

		 
			// Rows follow insertion order, so the 26 entry is row 0 and the 118 entry is row 1.
			// LxlbAdapter reads exactly these two keys from each map.
			listmap = new ArrayList();
			map = new HashMap();
			map1 = new HashMap();
			map.put("name", "26路");
			map.put("qlzd", "(西直门-二里庄)");
			listmap.add(map);

			map1.put("name", "118路");
			map1.put("qlzd", "(颐和园-凤凰岭)");
			listmap.add(map1);

			LxlbAdapter lvadapter = new LxlbAdapter(listmap, this);
			listview.setAdapter(lvadapter);
	 

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	 
	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACK;
	}

	@Override
	public String setTitle() {
		return "26路站点";
	}

}
