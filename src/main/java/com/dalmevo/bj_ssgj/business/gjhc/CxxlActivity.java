/*
 * Looks up the bus lines that match the query passed in the intent, filters them and lists them;
 * tapping a row records it and opens that line's details. onCreate escapes the query twice and
 * sends it, with a GBK-encoded city name, to a bus info service that wraps its JSON in a callback.
 * The async success handler strips that wrapper, reads response.resultset.data.feature into
 * listfeature, passes it through screenstr and shows it with CxxlAdapter. The item listener later
 * indexes the same listfeature by row position. Parse errors go to onFailure, which toasts and
 * closes the progress dialog.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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

public class CxxlActivity extends BaseThemeActivity {
	private ProgressDialog pDialog;
	private ListView gjhc_lv_xl;
	/**
	 * Filled by onSuccess; screenstr trims this same list in place, and the click handler indexes
	 * it by row.
	 */
	private List<Map<String, Object>> listfeature;
	/**
	 * 编码（类似 JavaScript 的 escape）
	 */
	public static String escape(String src) {
		int i;
		char j;
		StringBuffer tmp = new StringBuffer();
		// Six chars is the longest output for one input char (%u plus four hex digits), so the
		// buffer never has to grow.
		tmp.ensureCapacity(src.length() * 6);
		// Letters and digits of any script pass through unchanged. Other chars below 256 become %
		// plus lowercase hex, zero-padded to two digits, e.g. space (32) gives %20 and newline
		// (10) gives %0a. All remaining chars become %u plus unpadded hex.
		for (i = 0; i < src.length(); i++) {
			j = src.charAt(i);
			if (Character.isDigit(j) || Character.isLowerCase(j)
					|| Character.isUpperCase(j))
				tmp.append(j);
			else if (j < 256) {
				tmp.append("%");
				if (j < 16)
					tmp.append("0");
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
		setContentView(R.layout.gjhc_cxlx);
		gjhc_lv_xl = (ListView) findViewById(R.id.gjhc_lv_xl);
		// Throws if the intent has no extras or no cxtext.
		String cxtext = getIntent().getExtras().get("cxtext").toString();//获取传递过来的查询条件
		String bj="";
		try {
			// The second pass also escapes the % signs left by the first: a space becomes %20,
			// then %2520, since % is 37, hex 25.
			cxtext = escape(escape(cxtext));
			bj=URLEncoder.encode("北京", "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
   	    pDialog = ProgressDialog.show(CxxlActivity.this, "请稍等", "数据加载中");
		pDialog.setCancelable(true);
		// The cb parameter names the callback that wraps the JSON reply, which onSuccess strips
		// off; only page 1, with up to 30 lines, is requested.
		String urlString="http://api.go2map.com/engine/api/businfo/json?hidden_MapTool=busex2.BusInfo&what="+cxtext+"&city="+bj+"&pageindex=1&pagesize=30&fromuser=bjbus&cb=SGS.modules_businfo147b0f6adc4a";
		HttpUtil.getClient().get(urlString, new AsyncHttpResponseHandler() {        
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	String response=null;
            	   if(responseBody != null){
					try {
						response=new String(responseBody,"gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}}else{
			            response = null;}
            	pDialog.dismiss();//隐藏请求数据进度
            	// A reply that is not a callback-wrapped response (an empty body, bare JSON, an error
            	// reply) is handled like a failed request.
            	try {
	            	// Keeps the text between the first '(' and the last ')', e.g. name({...})
	            	// gives {...}.
	            	int xkh=response.indexOf("(");
	            	response=response.substring(xkh+1, response.lastIndexOf(")"));
			        Map<String, Object> map=JSON.parseObject(response, new TypeReference<Map<String, Object>>(){ });
			        map=(Map<String, Object>)map.get("response");
			        Map<String, Object> mapresultset = (Map<String, Object>) map.get("resultset");
			        // A missing or empty resultset changes nothing on screen and shows no toast;
			        // the dialog is already gone.
			        if(mapresultset!=null&&mapresultset.size()!=0){
			        Map<String, Object> mapdata = (Map<String, Object>) mapresultset.get("data");
			        // With one result the feature is that one object, not a list.
			        if((Integer) mapresultset.get("resultcount")==1){
			        	listfeature=new ArrayList<Map<String, Object>>();
			        	listfeature.add((Map<String, Object>) mapdata.get("feature"));
			        }else
			        listfeature = (List<Map<String, Object>>) mapdata.get("feature");
			        // screenstr edits listfeature itself and returns it, so the adapter rows and
			        // listfeature are one list.
			        List<Map<String, Object>> liststr=screenstr(listfeature);//过滤包含快线、夜宵等条件
			        if(liststr==null||liststr.size()==0){
			        	liststr=new ArrayList<Map<String, Object>>();
			        }
			        CxxlAdapter lvadapter=new CxxlAdapter(liststr,CxxlActivity.this);
			        gjhc_lv_xl.setAdapter(lvadapter);}
            	} catch (RuntimeException e) {
            		onFailure(e);
            	}
            }            
            @Override
            public void onFinish() {              
            }
            @Override
            public void onFailure(Throwable throwable) {
            	Toast.makeText(CxxlActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
            	pDialog.dismiss();//隐藏
            }
        });
		gjhc_lv_xl.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
				// The position is valid only because listfeature is the list the adapter shows.
				final Map<String, Object> mapxl =listfeature.get(position);
				// These keys are written into the shared feature map, so they stay on listfeature
				// for later taps.
				mapxl.put("long_stat_name", mapxl.get("caption"));
				mapxl.put("long_busline", mapxl.get("id"));
				List<Map<String, Object>> listdata=new ArrayList<Map<String, Object>>();
				listdata.add(mapxl);
				DBManager.initgjhc_zdlx(CxxlActivity.this, listdata);//插入记录
				Intent intent=new Intent(CxxlActivity.this, XlxxActivity.class);
				intent.putExtra("id", mapxl.get("id").toString());
				intent.putExtra("name", mapxl.get("caption").toString());
				intent.putExtra("type", "xl");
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
		// Reads the extra again, so the title shows the query as typed, not its escaped form.
		return getIntent().getExtras().getString("cxtext");
	}
    /**过滤包含快线、夜宵等条件**/
	public List<Map<String, Object>> screenstr(List<Map<String, Object>> list){
		String equal=getResources().getString(R.string.equal).trim();
		String norm=getResources().getString(R.string.norm).trim();
		String spec=getResources().getString(R.string.spec).trim();		
		String[] norms=norm.split(",");
		String[] specs=spec.split(",");
		// Each pass removes in place and steps i back after a removal, so the element that shifts
		// into slot i is also checked. A caption without '(' throws here, which onSuccess turns
		// into a failure.
		for(int i=0;i<list.size();i++){
			String caption = list.get(i).get("caption").toString().trim();
			String name=caption.substring(0, caption.lastIndexOf("(")).trim();
			for(int j=0;j<norms.length;j++){			
				if(name.indexOf(norms[j].trim())!=-1){
					list.remove(i);i--;break;
                }
			}
		}
		for(int i=0;i<list.size();i++){
			String caption = list.get(i).get("caption").toString().trim();
			String name=caption.substring(0, caption.lastIndexOf("(")).trim();
			for(String s:specs){			
				if(name.indexOf(s.trim())!=-1){
				list.remove(i);i--;break;
                }
			}
		}
		for(int i=0;i<list.size();i++){
			String caption = list.get(i).get("caption").toString().trim();
			String name=caption.substring(0, caption.lastIndexOf("(")).trim();
			// Unlike the first two passes, this one drops a line when its whole caption occurs
			// inside the equal string.
			if(equal.indexOf(caption)!=-1){
			list.remove(i);i--;
            }
		}
		return list;
	}
}
