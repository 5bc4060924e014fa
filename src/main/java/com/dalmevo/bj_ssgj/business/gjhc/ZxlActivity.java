/*
 * Lists the bus lines that pass one station. onCreate requests station info for the "id" extra.
 * The success callback unwraps and parses the reply, turns data.feature into a list, filters it
 * with screenstr and binds it through CxxlAdapter, and any RuntimeException on that path is routed
 * to onFailure. Tapping a row opens XlxxActivity with that line's id and caption and type "zxl".
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;
import com.dalmevo.snail.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ZxlActivity extends BaseThemeActivity {
	private List<Map<String, Object>> listmap;
	private ListView gjhc_lv_zxl;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjhc_zxl);
		gjhc_lv_zxl = (ListView) this.findViewById(R.id.gjhc_lv_zxl);

		// The "id" extra goes into the URL as given, without the GBK encoding XlxxActivity
		// applies.
		String id = this.getIntent().getExtras().get("id").toString();
		listmap = new ArrayList();
		 

		pDialog = ProgressDialog.show(this, "请稍等", "数据加载中");
		pDialog.setCancelable(true);

		String url = "http://api.go2map.com/engine/api/stationinfo/json?hidden_MapTool=busex2.ClusteringList&stationid="
				+ id
				+ "&fromuser=bjbus&cb=SGS.BUSINFO_DETAIL147b100615c11";

		HttpUtil.getClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// called when response HTTP status is "200 OK"

				String result = null;
				if (responseBody != null) {
					try {
						result = new String(responseBody, "gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					result = null;
				}
				// Dismissed before parsing. If parsing then fails, onFailure dismisses it a second
				// time.
				pDialog.dismiss();
				// A reply that is not a callback-wrapped response (an empty body, bare JSON, an error
				// reply) is handled like a failed request.
				try {
					// 把字符串中的回调的函数剔除
					int pos1 = result.indexOf("(");
					result = result.substring(pos1 + 1, result.lastIndexOf(")"));
					// 把字符串转换成json格式(带有别名//TypeReference的示例)
					Map<String, Object> responsemap = JSON.parseObject(result,
							new TypeReference<Map<String, Object>>() {
							});
					Map<String, Object> response = (Map<String, Object>) responsemap
							.get("response");
					if (response != null && response.size() != 0) {
						Map<String, Object> data = (Map<String, Object>) response
								.get("data");
						// 只有一条结果时feature是单个对象而不是数组
						if ((Integer) data.get("resultcount") == 1) {
							Map<String, Object> map = (Map<String, Object>) data
									.get("feature");
							listmap = new ArrayList();
							listmap.add(map);
						} else {
							listmap = (List) data.get("feature");
						}
						// screenstr removes entries from listmap itself and returns that same list,
						// so the adapter and the click handler index the same rows.
						List<Map<String,Object>> liststr=screenstr(listmap);
						if (liststr == null || liststr.size() == 0) {
							liststr = new ArrayList();
						}
						CxxlAdapter lvadapter = new CxxlAdapter(liststr,
								ZxlActivity.this);
						gjhc_lv_zxl.setAdapter(lvadapter);

					}
				} catch (RuntimeException e) {
					// Exceptions raised inside screenstr, such as for a caption with no "(", also
					// land here and show the toast.
					onFailure(e);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// called when the request fails
				Toast.makeText(ZxlActivity.this, "数据加载失败，请重试！",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}

			@Override
			public void onFinish() {
			}
		});
		gjhc_lv_zxl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map map = listmap.get(position);
				Intent intent = new Intent(ZxlActivity.this, XlxxActivity.class);
				// XlxxActivity uses "name" as its title.
				intent.putExtra("id", map.get("id").toString());
				intent.putExtra("name", map.get("caption").toString());
				// Type "zxl" makes XlxxActivity query by station id rather than by line id.
				intent.putExtra("type", "zxl");
				startActivity(intent);

			}
		});

	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACK;
	}

	@Override
	public String setTitle() {
		return this.getIntent().getExtras().getString("caption");
	}

	
	/**
	 * Removes from list, and returns it, the items whose caption text before the last "(" holds
	 * a comma-split part of norm or spec, or whose full caption is inside the equal string.
	 */
	public List<Map<String,Object>> screenstr(List<Map<String,Object>> list){
		Resources resources = ZxlActivity.this.getResources();
		String equal = resources.getString(R.string.equal);
		String norm = resources.getString(R.string.norm);
		String spec = resources.getString(R.string.spec);
		String[] norms = norm.split(",");
		String[] specs = spec.split(",");
		// Removing at i and then decrementing means the element that shifts into slot i is checked
		// next. With [A, B, C] and A removed, i returns to 0 and B is tested.
		next: for (int i = 0; i < list.size(); i++) {
			String caption = list.get(i).get("caption").toString();
			// name is the caption up to its last "(". A caption without "(" makes substring throw,
			// and the caller's catch turns that into the failure toast.
			String name = caption.substring(0, caption.lastIndexOf("("));
			for (int j = 0; j < norms.length; j++) {
				if (name.indexOf(norms[j]) != -1) {
					list.remove(i--);
					// continue next stops checking an item once it has been removed, so no item is
					// removed twice.
					continue next;
				}
			}
			for (String s : specs) {
				if (name.indexOf(s) != -1) {
					list.remove(i--);
					continue next;
				}
				
			}
			
			// Unlike the other tests, this one checks whether the whole caption occurs inside
			// equal, not whether a part occurs inside the name.
			if (equal.indexOf(caption) != -1) {
				list.remove(i--);
			}
		}
		// The same list object is returned, already shortened.
		return list;
	}

}
