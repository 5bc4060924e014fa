/*
 * Searches bus stations by the "cxtext" extra and lists the matches. onCreate double-escapes the
 * query, GBK-encodes the city name and sends an asynchronous GET, whose callback-wrapped reply is
 * decoded, unwrapped and parsed down to response.resultset.data.feature. The features go to
 * ZdmcAdapter and are kept in listmap, which the click handler also reads. A click records the
 * chosen feature through DBManager and opens ZxlActivity with its "id" and "caption".
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;
import com.dalmevo.bj_ssgj.business.util.DBManager;
import com.dalmevo.snail.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 站点列表
 * 
 */
public class ZdmcActivity extends BaseThemeActivity {
	private ListView listview;
	private TextView tv_title;
	private List<Map<String,Object>> listmap;

	private Map map;
	private ProgressDialog pDialog;
	private String cxtext;

	/**
	 * Percent-escapes every character that is not a letter or digit. Codes below 256 become "%"
	 * plus two lowercase hex digits, and higher codes become "%u" plus unpadded hex: a space (32)
	 * gives "%20" and a newline (10) gives "%0a". Non-ASCII letters pass through unchanged,
	 * because Character.isLowerCase or isUpperCase accepts them.
	 */
	public static String escape(String src) {
		int i;
		char j;
		StringBuffer tmp = new StringBuffer();
		// Six characters is the longest output for one input character: "%u" plus at most four hex
		// digits.
		tmp.ensureCapacity(src.length() * 6);
		for (i = 0; i < src.length(); i++) {
			j = src.charAt(i);
			if (Character.isDigit(j) || Character.isLowerCase(j)
					|| Character.isUpperCase(j)) {
				tmp.append(j);
			} else if (j < 256) {
				tmp.append("%");
				if (j < 16) {
					tmp.append("0");
				}
				tmp.append(Integer.toString(j, 16));
			} else {
				tmp.append("%u");
				tmp.append(Integer.toString(j, 16));
			}
		}
		return tmp.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjhc_zdlb);
		listview = (ListView) this.findViewById(R.id.gjhc_zd_listview);

		cxtext = this.getIntent().getExtras().get("cxtext").toString();

		String bj = "";

		try {
			// Escaping twice turns each "%" from the first pass into "%25", so a space ends up as
			// "%2520" in the query.
			cxtext = escape(escape(cxtext));
			bj = URLEncoder.encode("北京", "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog = ProgressDialog.show(this, "请稍等", "数据加载中");
		pDialog.setCancelable(true);

		String url = "http://api.go2map.com/engine/api/businfo/json?hidden_MapTool=busex2.BusInfo&what="
				+ cxtext
				+ "&city="
				+ bj
				+ "&pageindex=1&pagesize=4&fromuser=bjbus&cb=SGS.modules_businfo147b0f6adc4a";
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
				pDialog.dismiss();
				// 把字符串中的回调的函数剔除
				int pos1 = result.indexOf("(");
				result = result.substring(pos1 + 1, result.lastIndexOf(")"));
				// 把字符串转换成json格式（String-Object的Map）
				Map<String, Object> responsemap = JSON.parseObject(result,
						new TypeReference<Map<String, Object>>() {
						});
				Map<String, Object> mapresponse = (Map<String, Object>) responsemap
						.get("response");
				Map<String, Object> mapresultset = (Map<String, Object>) mapresponse
						.get("resultset");
				// A missing or empty resultset leaves the list unbound, with the dialog already
				// closed.
				if (mapresultset != null && mapresultset.size() != 0) {
					Map<String, Object> mapdata = (Map<String, Object>) mapresultset
							.get("data");
					
					// 只有一条结果时feature是单个对象而不是数组
					if ((Integer) mapresultset.get("resultcount") == 1) {
						
						Map<String, Object> mapone = (Map<String, Object>) mapdata
								.get("feature");
						listmap=new ArrayList();
						listmap.add(mapone);
					} else {
						listmap = (List) mapdata.get("feature");
					}
					

					// Guarantees a non-null list for both the adapter and the click handler.
					if (listmap == null || listmap.size() == 0) {
						listmap = new ArrayList();
					}

					ZdmcAdapter lvadapter = new ZdmcAdapter(listmap,
							ZdmcActivity.this);
					listview.setAdapter(lvadapter);
				}
 
			}

			@Override
			public void onFailure(Throwable error) {
				// called when the request fails
				Toast.makeText(ZdmcActivity.this, "数据加载失败，请重试！",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}

			@Override
			public void onFinish() {
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> mapintent = listmap
						.get(position);
				
				// The added keys are written into the map held in listmap, so the row keeps them
				// after the click.
				mapintent.put("long_stat_name", mapintent.get("caption"));
				mapintent.put("long_busline",  mapintent.get("id"));
				
				List<Map<String,Object>> listdata=new ArrayList();
				listdata.add(mapintent);
				//执行添加历史搜索记录的方法
				DBManager.initgjhc_zdlx(ZdmcActivity.this, listdata);
				
				//执行跳转
				Intent intent = new Intent(ZdmcActivity.this, ZxlActivity.class);
				// ZxlActivity reads "id" for its station request and "caption" for its title.
				intent.putExtra("id", mapintent.get("id").toString());
				intent.putExtra("caption", mapintent.get("caption").toString());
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
		// The title is the raw query text, not the escaped form stored in cxtext.
		return this.getIntent().getExtras().get("cxtext").toString();
	}

}
