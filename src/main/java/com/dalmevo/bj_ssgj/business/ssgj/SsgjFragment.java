/*
 * Lets the user search bus lines by text and shows either saved history or search results, each in
 * its own ListView with only one visible at a time. On creation it loads history rows from
 * DBManager.findssgj into listview. Each text change reloads history when the box is empty;
 * otherwise it queries DBManager.findline and reorders the hits with group. listMap is shared by
 * the text watcher, the lazily built SsgjAdapter and the result click handler, so it is cleared
 * and refilled in place and never replaced. Tapping a result opens ZdActivity, and tapping a
 * history row opens GjcxqActivity.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SsgjFragment extends Fragment {
	private List<Map<String, Object>> listMap;
	private ListView listview;
	private ListView listviewcx;
	private List<Map<String, Object>> listMaplsjl;
	private Map map;
	private Map map1;
	private EditText et_search;
	/**
	 * Holds this fragment so the anonymous text watcher can pass it to LsjlAdapter.
	 */
	private SsgjFragment ssgj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ssgj, container, false);
		ssgj = this;

		listview = (ListView) view.findViewById(R.id.huodong_listview);
		listviewcx = (ListView) view.findViewById(R.id.lv_listview);
		et_search = (EditText) view.findViewById(R.id.et_search);
		// 查询历史记录数据
		listMaplsjl = DBManager.findssgj(getActivity());
		// Seeded with one row, but both branches of the text watcher clear listMap before the
		// result adapter is first built, so that row is never shown.
		listMap = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapxd = new HashMap<String, Object>();
		mapxd.put("name", "name");
		listMap.add(mapxd);
		// 设置查询框的监听事件
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// 把适配器与查询界面的listview绑定
				listview.setVisibility(View.GONE);
				// The result list is shown first; the empty-text branch below switches back to the
				// history list.
				listviewcx.setVisibility(View.VISIBLE);
				// An empty box reloads history from the database on every change instead of
				// reusing the list read in onCreateView.
				if (et_search.getText().toString() == null||et_search.getText().toString().equals("")) {
					listMap.clear();
					listMaplsjl = DBManager.findssgj(getActivity());
					// A null or empty result becomes an empty list, so LsjlAdapter and the history
					// click handler never get null.
					if (listMaplsjl == null || listMaplsjl.size() == 0) {
						listMaplsjl = new ArrayList<Map<String, Object>>();
					}
					// listMaplsjl is reassigned above, so the history click handler indexes the
					// same list this new adapter shows.
					LsjlAdapter lvadapter = new LsjlAdapter(listMaplsjl,
							getActivity(), ssgj);
					listview.setAdapter(lvadapter);
					listviewcx.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				} else {
					List<Map<String, Object>> results = DBManager.findline(
							getActivity(), et_search.getText().toString());
					// No hits leaves listMap empty, so the result list shows no rows.
					if (results == null || results.size() == 0) {
						listMap.clear();
					} else {
						results = group(results);
						// The reordered rows are copied into listMap, not assigned, because the
						// adapter holds the listMap object itself.
						listMap.clear();
						listMap.addAll(results);
					}
				}
				// listMap is set in onCreateView and only cleared afterwards, so this passes. The
				// adapter is built on the first change, and later changes only need
				// notifyDataSetChanged.
				if (listMap != null) {
					if (lvadaptercx == null) {
						lvadaptercx = new SsgjAdapter(listMap, getActivity());
						listviewcx.setAdapter(lvadaptercx);
					} else {
						lvadaptercx.notifyDataSetChanged();
					}
				}
			}
		});
		// listview is made visible here only when saved history exists; listviewcx stays hidden
		// until the user types.
		if (listMaplsjl != null && listMaplsjl.size() != 0) {
			LsjlAdapter lvadapter = new LsjlAdapter(listMaplsjl, getActivity(),
					ssgj);
			listview.setAdapter(lvadapter);
			listview.setVisibility(View.VISIBLE);
		}
		listviewcx.setVisibility(View.GONE);
		// 设置当输入查询内容后的listView项的监听事件
		listviewcx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes listMap, which must still match what lvadaptercx showed when the
				// row was tapped.
				Map line = listMap.get(position);
				// id is cast to String, so findline must store it as text, and line_name must be
				// non-null or toString throws.
				String lineId = (String) line.get("id");
				Intent intent = new Intent(getActivity(), ZdActivity.class);
				intent.putExtra("name", line.get("line_name").toString());
				intent.putExtra("id", lineId);
				startActivity(intent);
			}
		});
		// 设置当选择历史记录条目后的监听
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes listMaplsjl; every long_* key read here must be present, or
				// toString throws NullPointerException.
				Map hashmap = listMaplsjl.get(position);
				String stat_number = hashmap.get("long_stat_number").toString();
				String stat_name = hashmap.get("long_stat_name").toString();
				String v_line_id = hashmap.get("long_id").toString();
				String v_line_dir = hashmap.get("long_dir").toString();
				Intent intent = new Intent(getActivity(), GjcxqActivity.class);
				intent.putExtra("stat_number", stat_number);
				intent.putExtra("stat_name", stat_name);
				intent.putExtra("v_line_id", v_line_id);
				intent.putExtra("v_line_dir", v_line_dir);
				intent.putExtra("id", hashmap.get("long_id").toString());
				startActivity(intent);
			}
		});

		return view;
	}

	// 点击启动详情界面的方法
	public void onopenActivity(Map hashmap) {
		// Builds the same GjcxqActivity extras as the history click handler, but from a map the
		// caller supplies instead of a list position.
		String stat_number = hashmap.get("long_stat_number").toString();
		String stat_name = hashmap.get("long_stat_name").toString();
		String v_line_id = hashmap.get("long_id").toString();
		String v_line_dir = hashmap.get("long_dir").toString();
		Intent intent = new Intent(getActivity(), GjcxqActivity.class);
		intent.putExtra("stat_number", stat_number);
		intent.putExtra("stat_name", stat_name);
		intent.putExtra("v_line_id", v_line_id);
		intent.putExtra("v_line_dir", v_line_dir);
		intent.putExtra("id", hashmap.get("long_id").toString());
		startActivity(intent);
	}

	// 重新排序对象的处理
	public List group(List list) {
		for (int i = 0; i < list.size(); i++) {
			int k = i;
			Map maplinei = (Map) list.get(i);
			String long_line_namei = maplinei.get("line_name").toString();
			boolean result = long_line_namei.matches("[0-9]+");
			if (!result) {
				long_line_namei = long_line_namei.replaceAll("[^0-9]", "");
				for (int j = i + 1; j < list.size(); j++) {
					// 名称中没有数字的线路按 0 排
					long_line_namei = ("0" + ((Map) list.get(k)).get("line_name"))
							.replaceAll("[^0-9]", "");
					Map maplinej = (Map) list.get(j);
					int num = Integer.valueOf(("0" + maplinej.get("line_name"))
							.replaceAll("[^0-9]", ""));
					int num_i = Integer.valueOf(long_line_namei);
					if (num < num_i) {
						list.remove(k);
						list.add(k, maplinej);
						list.remove(j);
						list.add(j, maplinei);
						// k follows row i's original map to its new slot, so later j values are
						// compared against it.
						k = j;
					}
				}

			}
		}
		return list;
	}
	private int counter = 0;
	/**
	 * Null until the first text change creates it.
	 */
	SsgjAdapter lvadaptercx;
}
