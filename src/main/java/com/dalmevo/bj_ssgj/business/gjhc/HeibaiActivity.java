/*
 * Shows bus transfer plans between a start and an end passed in the launching intent, in two tabs:
 * a day list filled on open and a night list fetched the first time its tab is pressed. onCreate
 * picks the path: when either end is the name "我的位置" (my location), transcoding first converts the
 * intent's raw coordinate through a translate API, stores it in coord and then calls getdata;
 * otherwise getdata runs at once. getdata and getdatahb build a query with geturl using transfer
 * type "1" or "2", decode the GBK callback-wrapped JSON reply and keep its routing map. They pass
 * its group list to splitstr, which builds display rows and sets the matching adapter. Tapping a
 * row opens FanxqActivity with that row's strings and the routing's start and end coordinates.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;
import com.dalmevo.bj_ssgj.business.util.DBManager;
import com.dalmevo.snail.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 *
 * 公交换乘黑白板页面
 */
public class HeibaiActivity extends BaseThemeActivity {

    /**
     * listview shows day plans and listviewyb night plans; tv_lx holds the start-to-end title and
     * tv_wjg the no-result message.
     */
    private ListView listview, listviewyb;
    private TextView tv_lx, tv_wjg;
    /**
     * Raw group lists taken from the day and night routing maps, left as parsed JSON maps for
     * splitstr.
     */
    private List listmap, listmaphb;
    /**
     * Routing maps from the last successful day or night reply; their sx, sy, ex and ey values
     * become the startxy and endxy extras, and they stay null until a fetch succeeds.
     */
    private Map<String, Object> maprouting, maproutinghb;
    /**
     * Display rows built by splitstr with keys time, dets, line and line1; each adapter is built
     * from one of these lists, so a clicked position indexes straight into it.
     */
    private List<Map<String, String>> listline, listlinehb;
    /**
     * pDialog covers the day fetch, pDialog1 the night fetch and pDialog2 the location
     * translation.
     */
    private ProgressDialog pDialog, pDialog2, pDialog1;
    /**
     * "x,y" taken from the translate reply; geturl puts it in the from or to parameter for the
     * my-location end.
     */
    private String coord;
    private Button bt_yb, bt_bb;
    private LinearLayout lv_baiban, lv_heiban;

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heibai);
        listview = (ListView) findViewById(R.id.hb_lsitview);
        listviewyb = (ListView) findViewById(R.id.hb_lsitviewhb);
        tv_lx = (TextView) findViewById(R.id.tv_lx);
        tv_wjg = (TextView) findViewById(R.id.tv_wjg);
        bt_bb = (Button) findViewById(R.id.bt_bbc);
        bt_yb = (Button) findViewById(R.id.bt_ybc);
        lv_baiban = (LinearLayout) findViewById(R.id.Lv_baiban);
        lv_heiban = (LinearLayout) findViewById(R.id.lv_heiban);
        // Day tab: swaps button drawables and colours, shows the day panel and hides the night
        // panel and no-result text; no new request is made.
        bt_bb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bt_yb.setBackgroundResource(R.drawable.right_nopress);
                bt_bb.setBackgroundResource(R.drawable.lift_press);
                lv_heiban.setVisibility(View.GONE);
                lv_baiban.setVisibility(View.VISIBLE);
                tv_wjg.setVisibility(View.GONE);
                bt_yb.setTextColor(Color.GRAY);
                bt_bb.setTextColor(Color.WHITE);
            }
        });
        bt_yb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bt_bb.setBackgroundResource(R.drawable.lift_nopress);
                bt_yb.setBackgroundResource(R.drawable.right_press);
                lv_baiban.setVisibility(View.GONE);
                lv_heiban.setVisibility(View.VISIBLE);
                tv_wjg.setVisibility(View.GONE);
                bt_bb.setTextColor(Color.GRAY);
                bt_yb.setTextColor(Color.WHITE);

                // The night list is fetched lazily, only while it has no rows, so later presses
                // reuse a non-empty result while an empty one is requested again on each press.
                if (listlinehb == null || listlinehb.size() == 0) {
                    getdatahb();
                }
            }
        });

        // The extras bundle must be present; getExtras is dereferenced directly here and in every
        // later lookup.
        String qd_name = getIntent().getExtras().getString("qd_name");
        String zd_name = getIntent().getExtras().getString("zd_name");
        // The my-location case needs a translated coordinate first, so getdata is started from
        // transcoding's success handler instead of here.
        if ("我的位置".equals(qd_name) || "我的位置".equals(zd_name)) {
            transcoding();
        } else {
            getdata();// 获取路线信息
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(HeibaiActivity.this, FanxqActivity.class);
                // position matches the index in listline because the
                // adapter is built from the same list.
                intent.putExtra("dets", listline.get(position).get("dets"));
                intent.putExtra("qd_name", getIntent().getExtras().getString("qd_name"));
                intent.putExtra("zd_name", getIntent().getExtras().getString("zd_name"));
                intent.putExtra("other", listline.get(position).get("line"));
                intent.putExtra("other1", listline.get(position).get("line1"));
                // Without routing data the tap does nothing: the intent is built but never
                // started.
                if (maprouting == null || maprouting.size() == 0)
                    return;
                intent.putExtra("startxy", maprouting.get("sx") + "," + maprouting.get("sy"));
                intent.putExtra("endxy", maprouting.get("ex") + "," + maprouting.get("ey"));
                startActivity(intent);
            }
        });

        // Night list tap, the same as the day handler but reading listlinehb and maproutinghb.
        listviewyb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(HeibaiActivity.this, FanxqActivity.class);
                intent.putExtra("dets", listlinehb.get(position).get("dets"));
                intent.putExtra("qd_name", getIntent().getExtras().getString("qd_name"));
                intent.putExtra("zd_name", getIntent().getExtras().getString("zd_name"));
                intent.putExtra("other", listlinehb.get(position).get("line"));
                intent.putExtra("other1", listlinehb.get(position).get("line1"));
                if (maproutinghb == null || maproutinghb.size() == 0)
                    return;
                intent.putExtra("startxy", maproutinghb.get("sx") + "," + maproutinghb.get("sy"));
                intent.putExtra("endxy", maproutinghb.get("ex") + "," + maproutinghb.get("ey"));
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
        return "公交换乘";
    }

    /**
     * 我的位置转码
     */
    public void transcoding() {
        // 获取定位
        String points = getIntent().getExtras().getString("coord");
        // "0.0,0.0" and "0" are taken as no location fix; no route can be built, so the page
        // closes after the message.
        if ("0.0,0.0".equals(points) || "0".equals(points)) {
            Toast.makeText(context, "无法确认您的位置，请输入您所在地址，进行公交换乘查询。", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pDialog2 = ProgressDialog.show(HeibaiActivity.this, "请稍等", "正在定位我的位置");
        pDialog2.setCancelable(true);
        AsyncHttpClient client = HttpUtil.getClient();
        // The raw coord extra goes into the points parameter unchanged.
        String url = "http://api.go2map.com/engine/api/translate/json?points=" + points + "&type=2";
        client.get(url, new AsyncHttpResponseHandler() {
            public void onSuccess(String content) {
                Map<String, Object> map = JSON.parseObject(content, new TypeReference<Map<String, Object>>() {
                });
                pDialog2.dismiss();
                // The translation service reports success in a "status" field; anything but "ok",
                // or an empty body, leaves coord unset and no route query is made.
                if (map != null && "ok".equals(map.get("status"))) {
                    // Only the first translated point is used; for a point with x "1.5" and y
                    // "2.5", coord becomes "1.5,2.5".
                    List list = (List) ((Map) map.get("response")).get("points");
                    Map point = (Map) list.get(0);
                    coord = point.get("x") + "," + point.get("y");
                    // Called only after coord is set, so geturl's my-location branches see a
                    // value.
                    getdata();
                } else {
                    Toast.makeText(HeibaiActivity.this, "经纬度获取失败", 2).show();
                }
            }

            @Override
            public void onFinish() {
                pDialog2.dismiss();
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error) {
                pDialog2.dismiss();
                Toast.makeText(HeibaiActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取数据
     */
    @SuppressWarnings("unchecked")
    public void getdata() {
        AsyncHttpClient client;
        pDialog = ProgressDialog.show(HeibaiActivity.this, "请稍等", "数据加载中");
        pDialog.setCancelable(true);
        client = HttpUtil.getClient();
        // Type "1" ends up as transfertype=1 in the query and fills the day list.
        String urlString = geturl("1");
        client.get(urlString, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                String response = null;
                if (responseBody != null) {
                    try {
                        // Decoded as GBK, matching the GBK encoding geturl applies to the place
                        // names.
                        response = new String(responseBody, "gbk");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    response = null;
                }
                pDialog.dismiss();
                // A reply that is not a callback-wrapped response (an empty body, bare JSON) is handled
                // like a failed request.
                try {
                    // Strips the callback wrapper: for "cb({...})" the first "(" is at index 2, so
                    // the substring runs from index 3 up to the last ")" and leaves only the JSON
                    // object.
                    int openParen = response.indexOf("(");
                    response = response.substring(openParen + 1, response.lastIndexOf(")"));
                    Map<String, Object> mapresponse = (Map<String, Object>) JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
                    }).get("response");
                    // No response object means no plan; both panels are hidden and tv_wjg shown in
                    // their place.
                    if (mapresponse == null || mapresponse.size() == 0) {
                        Toast.makeText(HeibaiActivity.this, "您给出的起点与终点查询无结果。", Toast.LENGTH_LONG).show();
                        lv_baiban.setVisibility(View.GONE);
                        lv_heiban.setVisibility(View.GONE);
                        tv_wjg.setVisibility(View.VISIBLE);
                        return;
                    }
                    maprouting = (Map<String, Object>) mapresponse.get("routing");
                    if (maprouting == null || maprouting.size() == 0) {
                        Toast.makeText(HeibaiActivity.this, "您给出的起点与终点查询无结果。", Toast.LENGTH_LONG).show();
                        lv_baiban.setVisibility(View.GONE);
                        lv_heiban.setVisibility(View.GONE);
                        tv_wjg.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A missing group list becomes an empty one; splitstr then clears listline and
                    // returns before setting an adapter.
                    listmap = (List) maprouting.get("group");
                    if (listmap == null || listmap.size() == 0) {
                        listmap = new ArrayList<Map<String, Object>>();
                    }
                    splitstr(listmap, "bb");
                    // A history row is written after every reply that carries routing, even when
                    // it has no groups.
                    intdata_lsjl();
                } catch (RuntimeException e) {
                    onFailure(e);
                }
            }

            // Declared without @Override and also called directly from the catch block above, so
            // parse errors show the same message.
            public void onFailure(Throwable error) {
                Toast.makeText(HeibaiActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                pDialog.dismiss();
            }

            // Left empty; the dialog is dismissed in onSuccess or onFailure instead.
            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取夜班数据
     */
    @SuppressWarnings("unchecked")
    public void getdatahb() {
        AsyncHttpClient client;
        pDialog1 = ProgressDialog.show(HeibaiActivity.this, "请稍等", "数据加载中");
        pDialog1.setCancelable(true);
        client = HttpUtil.getClient();
        // Type "2" ends up as transfertype=2 in the query and fills the night list.
        String urlString = geturl("2");
        client.get(urlString, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                String response = null;
                if (responseBody != null) {
                    try {
                        response = new String(responseBody, "gbk");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    response = null;
                }
                pDialog1.dismiss();
                // A reply that is not a callback-wrapped response (an empty body, bare JSON) is handled
                // like a failed request.
                try {
                    int openParen = response.indexOf("(");
                    response = response.substring(openParen + 1, response.lastIndexOf(")"));
                    Map<String, Object> mapresponse = (Map<String, Object>) JSON.parseObject(response, new TypeReference<Map<String, Object>>() {
                    }).get("response");
                    // Unlike the day fetch, an empty response returns here without a message, and
                    // the panels stay as they are.
                    if (mapresponse == null || mapresponse.size() == 0) {
                        return;
                    }
                    maproutinghb = (Map<String, Object>) mapresponse.get("routing");
                    if (maproutinghb == null || maproutinghb.size() == 0) {
                        Toast.makeText(HeibaiActivity.this, "您给出的起点与终点查询无结果。", Toast.LENGTH_LONG).show();
                        lv_baiban.setVisibility(View.GONE);
                        lv_heiban.setVisibility(View.GONE);
                        tv_wjg.setVisibility(View.VISIBLE);
                        return;
                    }
                    listmaphb = (List) maproutinghb.get("group");
                    if (listmaphb == null || listmaphb.size() == 0) {
                        listmaphb = new ArrayList<Map<String, Object>>();
                    }
                    splitstr(listmaphb, "hb");
                    // The night fetch writes the same history row again, built from the same
                    // intent extras.
                    intdata_lsjl();
                } catch (RuntimeException e) {
                    onFailure(e);
                }
            }

            public void onFailure(Throwable error) {
                Toast.makeText(HeibaiActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
                pDialog1.dismiss();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 获取访问路径链接
     *
     * @param type 换乘类型
     * @return 请求地址
     */
    public String geturl(String type) {
        // A null or empty id means that end is searched by its name as a keyword instead of by
        // uid.
        String qd_name = getIntent().getExtras().getString("qd_name");
        String qd_id = getIntent().getExtras().getString("qd_id");
        String zd_name = getIntent().getExtras().getString("zd_name");
        String zd_id = getIntent().getExtras().getString("zd_id");
        String bj = "";
        try {
            // Only the local copies are encoded; the title and every "我的位置" check below re-read
            // the raw names from the intent.
            qd_name = URLEncoder.encode(qd_name, "gbk");
            zd_name = URLEncoder.encode(zd_name, "gbk");
            bj = URLEncoder.encode("北京", "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlString = "";
        // The three blocks run in order, and a later match overwrites urlString and the title; the
        // first block applies only when neither end is my location.
        if (!"我的位置".equals(getIntent().getExtras().getString("qd_name")) && !"我的位置".equals(getIntent().getExtras().getString("zd_name"))) {
            if (qd_id != null && !"".equals(qd_id) && zd_id != null && !"".equals(zd_id)) {
                // Both ends have ids, so both are sent as uid values.
                urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=uid:" + qd_id + "&startname=" + qd_name
                        + "&to=uid:" + zd_id + "&endname=" + zd_name + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
            } else if (qd_id != null && !"".equals(qd_id) || zd_id == null || "".equals(zd_id)) {
                // The end has no id here; both ends are searched by name, also when neither has one.
                if (zd_id == null || "".equals(zd_id)) {
                    urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=keyword:" + qd_name + "&startname=" + qd_name
                            + "&to=keyword:" + zd_name + "&endname=" + zd_name + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
                }
            } else {
                // Reached when the start has no id but the end has one: start by keyword, end by
                // uid.
                urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=keyword:" + qd_name + "&startname=" + qd_name
                        + "&to=uid:" + zd_id + "&endname=" + zd_name + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
            }
            tv_lx.setText(getIntent().getExtras().getString("qd_name") + "—>" + getIntent().getExtras().getString("zd_name"));
        }
        // The end is my location: the start goes by uid or keyword and the end as coord:x,y, with
        // no endname parameter.
        if ("我的位置".equals(getIntent().getExtras().getString("zd_name"))) {
            if (qd_id != null && !"".equals(qd_id)) {
                urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=uid:" + qd_id + "&startname=" + qd_name
                        + "&to=coord:" + coord + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
            } else {
                urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=keyword:" + qd_name + "&startname="
                        + qd_name + "&to=coord:" + coord + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
            }
            tv_lx.setText(getIntent().getExtras().getString("qd_name") + "—>" + "我的位置");
        }
        // The start is my location and is sent as coord:x,y with no startname; when both ends are
        // my location this block runs last, so its URL and title stand.
        if ("我的位置".equals(getIntent().getExtras().getString("qd_name"))) {
            if (zd_id != null && !"".equals(zd_id)) {
                urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=coord:" + coord + "&to=uid:" + zd_id
                        + "&endname=" + zd_name + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
            } else {
                urlString = "http://api.go2map.com/engine/api/bus/json?hidden_MapTool=busex2.QueryBusTransfer&tactic=8&maxresultcount=10&city=" + bj + "&maxdist=&avoid=0&from=coord:" + coord + "&to=keyword:" + zd_name
                        + "&endname=" + zd_name + "&transfertype=" + type + "&reqid=1406637046017933&fromuser=bjbus&cb=SGS.modules_bus147b10f1af69";
            }
            tv_lx.setText("我的位置—>" + getIntent().getExtras().getString("zd_name"));
        }
        return urlString;
    }

    /**
     * 加入历史记录
     */
    public void intdata_lsjl() {
        // One history row holding the raw start and end names and ids from the intent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("current_position", getIntent().getExtras().get("qd_name"));
        map.put("current_position_id", getIntent().getExtras().get("qd_id"));
        map.put("end", getIntent().getExtras().getString("zd_name"));
        map.put("end_id", getIntent().getExtras().getString("zd_id"));
        // Every row is stored with type "zb".
        map.put("type", "zb");
        List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
        listdata.add(map);
        DBManager.initgjhc_hc(this, listdata);
    }

    /**
     * 拆分换乘方案的线路字符串并填充列表
     *
     * @param listmap 换乘方案列表
     * @param tag     "hb" 填充夜班列表，其余填充白班列表
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void splitstr(List listmap, String tag) {
        // The target list is replaced before the empty check, so rows from an earlier reply never
        // survive a new one.
        if ("hb".equals(tag)) {
            listlinehb = new ArrayList<Map<String, String>>();
        } else {
            listline = new ArrayList<Map<String, String>>();
        }
        // Empty input returns before any adapter is set, leaving the view with whatever adapter it
        // had.
        if (listmap == null || listmap.size() == 0)
            return;
        for (int i = 0; i < listmap.size(); i++) {
            Map map = new HashMap();
            Map mapgroup = (Map) listmap.get(i);
            // Summary text, for example time 40 and walkdist 300 give "全程约40分钟 | 步行300米".
            map.put("time", "全程约" + mapgroup.get("time") + "分钟 | 步行" + mapgroup.get("walkdist") + "米");
            List list = (List) mapgroup.get("line");
            String line = "";
            String line1 = "";
            String detsStr = "";
            // For two legs with linenames "1:2:3:4" then "5:6" and dets "A:B" then "C:D": line is
            // "1/2/3...—>5/6", line1 is "1/2/3/4—>5/6", and dets is "A:C", the first dets part of
            // each leg.
            for (int j = 0; j < list.size(); j++) {
                Map<String, String> mapline = (Map) list.get(j);
                String[] dets = mapline.get("dets").split(":");
                if (j == list.size() - 1) {
                    line += mapline.get("linenames").replaceAll(":", "/");
                    line1 += mapline.get("linenames").replaceAll(":", "/");
                    if (list.size() == 1) {
                        detsStr = dets[0];
                    } else {
                        detsStr += ":" + dets[0];
                    }
                } else {
                    String[] linex = mapline.get("linenames").split(":");
                    // A leg other than the last with more than three line names shows only the
                    // first three in line, while line1 keeps them all; the last leg is always kept
                    // in full.
                    if (linex.length > 3) {
                        line += linex[0] + "/" + linex[1] + "/" + linex[2] + "..." + "—>";
                        line1 += mapline.get("linenames").replaceAll(":", "/") + "—>";
                    } else {
                        line += mapline.get("linenames").replaceAll(":", "/") + "—>";
                        line1 += mapline.get("linenames").replaceAll(":", "/") + "—>";
                    }
                    if ("".equals(detsStr)) {
                        detsStr = dets[0];
                    } else {
                        detsStr += ":" + dets[0];
                    }
                }
            }
            map.put("dets", detsStr);
            map.put("line", line);
            map.put("line1", line1);
            if ("hb".equals(tag)) {
                listlinehb.add(map);
            } else {
                listline.add(map);
            }
        }
        // The callers pass only "bb" or "hb", so this choice matches the list filled above.
        if ("bb".equals(tag)) {
            HbAdapter lvadapter = new HbAdapter(listline, this);
            listview.setAdapter(lvadapter);
        } else {
            HbhbAdapter lvadapterhb = new HbhbAdapter(listlinehb, this);
            listviewyb.setAdapter(lvadapterhb);
        }
    }

}
