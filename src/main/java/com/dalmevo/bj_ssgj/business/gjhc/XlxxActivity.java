/*
 * Fetches detail for one bus line or station and shows it. selectdate builds the request from the
 * "type" and "id" extras and issues an asynchronous GET. The success callback unwraps and parses
 * the GBK reply, walks response, resultset and busline, then fills the header TextViews with
 * setdata and fills lv_zm with feature captions through XlxxAdapter. The progress dialog is
 * dismissed in both the success and failure callbacks, and the title comes from the "name" extra.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;
import com.dalmevo.snail.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class XlxxActivity extends BaseThemeActivity {
	private ListView lv_zm;
	private TextView tv_yysj, tv_xlcd, tv_jg, tv_pz, tv_ssgs;
	private List listfeature;
	private ProgressDialog pDialog;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gjhc_xlxx);
		tv_yysj = (TextView) this.findViewById(R.id.tv_yysj);
		tv_xlcd = (TextView) this.findViewById(R.id.tv_xlcd);
		
		tv_jg= (TextView) this.findViewById(R.id.tv_jg);
		tv_pz= (TextView) this.findViewById(R.id.tv_pz);
		tv_ssgs= (TextView) this.findViewById(R.id.tv_ssgs);

		lv_zm = (ListView) this.findViewById(R.id.lv_zm);
		
		// The "type" extra must be present. ZxlActivity sends "zxl", which selectdate treats like
		// any value other than "xl".
		String type = this.getIntent().getExtras().get("type").toString();

		selectdate(type);

	}

	public void selectdate(String type) {
		String id = this.getIntent().getExtras().getString("id");
		try {
			// The id is percent-encoded using GBK bytes. If that charset were unsupported, the raw
			// id would be sent unchanged.
			id = URLEncoder.encode(id, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pDialog = ProgressDialog.show(XlxxActivity.this, "请稍等", "数据加载中");
		pDialog.setCancelable(true);
	 
		String url = "";
		// "xl" queries by line id, and every other type queries by station id with the encrypt
		// flag set.
		if ("xl".equals(type)) {
			url = "http://api.go2map.com/engine/api/linedetail/json?hidden_MapTool=busex2.BusLineClustringList&lineid="
					+ id
					+ "&fromuser=bjbus&cb=SGS.BUSINFO_DETAIL147b0fea9d812";
		} else {
			url = "http://api.go2map.com/engine/api/linedetail/json?hidden_MapTool=busex2.BusStoptoLine&encrypt=1&"
					+ "stationid="
					+ id
					+ "&"
					+ "fromuser=bjbus&cb=SGS.detail_main_sendrequest147b102479310";
		}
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
				// Keeps only the text between the first "(" and the last ")", so a body of
				// cb({"a":1}) becomes {"a":1}.
				result = result.substring(pos1 + 1, result.lastIndexOf(")"));
				// 把字符串转换成json格式（String-Object的Map）
				Map<String, Object> responsemap = JSON.parseObject(result,
						new TypeReference<Map<String, Object>>() {
						});
				Map<String, Object> mapresponse = (Map<String, Object>) responsemap
						.get("response");
				Map<String, Object> mapresultset = (Map<String, Object>) mapresponse
						.get("resultset");
				Map<String, Object> mapbusline = (Map<String, Object>) mapresultset
						.get("busline");

				Map<String, Object> mapDetailInfo = (Map<String, Object>) mapbusline
						.get("DetailInfo");// 得到头部信息
				Map<String, Object> mapdata = (Map<String, Object>) mapbusline
						.get("data");
				// When data is absent or empty nothing is bound, and the screen keeps its layout
				// defaults with the dialog already closed.
				if (mapdata != null && mapdata.size() != 0) {
					listfeature = (List) mapdata.get("feature");
					setdata(mapDetailInfo);
					if (listfeature == null || listfeature.size() == 0) {
						listfeature = new ArrayList();
					}
					getdata(listfeature);
					setdata(mapDetailInfo);
				}

			}

			@Override
			public void onFailure(Throwable error) {
				// called when the request fails
				Toast.makeText(XlxxActivity.this, "数据加载失败，请重试！",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}

			@Override
			public void onFinish() {
			}
		});

	}

	/**
	 * Builds the caption list starting at index 1, so the first feature is not shown: three
	 * features give two rows. Each feature must be a map with a "caption" entry. A null or empty
	 * list yields an empty adapter.
	 */
	public void getdata(List list) {
		List<String> liststr = new ArrayList();
		if (list != null && list.size() != 0) {
			for (int i = 1; i < list.size(); i++) {
				
				liststr.add(((Map) list.get(i)).get("caption").toString());
				
			}
		}
		XlxxAdapter lvadapter = new XlxxAdapter(liststr, this);
		lv_zm.setAdapter(lvadapter);
	}

	/**
	 * Each DetailInfo entry is itself a map whose "value" is displayed. The service time joins the
	 * first and last bus with "--", so values 5:00 and 23:00 give "5:00--23:00". All six entries
	 * must exist, because each is dereferenced directly.
	 */
	public void setdata(Map map) {
		Map linelength = (Map) map.get("linelength");// 线路长度
		 
		
		Map endtime = (Map) map.get("endtime");// 末班车
		Map starttime = (Map) map.get("starttime");// 首班车

		Map filiale = (Map) map.get("filiale");// 运营公司
		Map isunitarycarfare = (Map) map.get("isunitarycarfare");// 票制
		Map carfare = (Map) map.get("carfare");// 票价
		
		tv_yysj.setText(starttime.get("value").toString()+"--"+endtime.get("value"));
		tv_xlcd.setText(linelength.get("value").toString());
		tv_jg.setText(carfare.get("value").toString());
		tv_pz.setText(isunitarycarfare.get("value").toString());
		tv_ssgs.setText(filiale.get("value").toString());

	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACK;
	}

	@Override
	public String setTitle() {
		// The title is the "name" extra, which ZxlActivity fills from the chosen row's caption.
		return this.getIntent().getExtras().getString("name");
	}
}
