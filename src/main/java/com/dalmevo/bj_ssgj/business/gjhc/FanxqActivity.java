/*
 * Fetches one transfer plan's details and shows them as a vertical list of steps. getdata reads
 * the stop names, coordinates and plan key from the intent and requests the plan from the bus
 * detail service. Once the async reply is unwrapped from its callback, the legs are stored in
 * listmap and split_str is called. split_str needs listmap set first: it turns the start, each
 * leg's walk and ride, and the end into text rows for FanxqAdapter. Runtime errors while parsing
 * or building rows go to onFailure, which toasts and closes the dialog.
 */
package com.dalmevo.bj_ssgj.business.gjhc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**换乘方案**/
public class FanxqActivity extends BaseThemeActivity {
	private ListView listview;
	private ProgressDialog pDialog;
	private List<Map<String, Object>> listmap;
	private Map map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanxq);
		
		listview=(ListView)findViewById(R.id.fanxq_listview);
		 getdata();
	}
	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACK;
	}
	@Override
	public String setTitle() {
		return "方案详情";
	}
	public void getdata(){
		// Each read expects the extras to be present; qd_name and zd_name must also be non-null,
		// or the encode calls below throw.
		String dets =getIntent().getExtras().getString("dets");//获取传递各种参数
		String qd_name =getIntent().getExtras().getString("qd_name");
		String zd_name =getIntent().getExtras().getString("zd_name");
		String startxy =getIntent().getExtras().getString("startxy");
		String endxy =getIntent().getExtras().getString("endxy");
		String bj = "";
		try {
			// Only the names and the city are GBK-encoded; dets, startxy and endxy go into the URL
			// exactly as passed.
			qd_name= URLEncoder.encode(qd_name, "gbk");
			zd_name= URLEncoder.encode(zd_name, "gbk");
			 bj=URLEncoder.encode("北京", "gbk");
		} catch (UnsupportedEncodingException e1) {			
			e1.printStackTrace();
		}
   	    pDialog = ProgressDialog.show(FanxqActivity.this, "请稍等", "数据加载中");
		pDialog.setCancelable(true);
		String urlString="http://api.go2map.com/engine/api/busdetail/json?hidden_MapTool=busex2.BusQueryDetails&groupid=0&dets="+dets+"&city="+bj+"&startname="+qd_name+"&endname="+zd_name+"&startxy="+startxy+"&endxy="+endxy+"&subtime=0&encrypt=1&reqid=1406641656964774&fromuser=bjbus&cb=SGS._hyk8fbc0a";
		HttpUtil.getClient().get(urlString, new AsyncHttpResponseHandler() {        
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	String response=null;
         	   if(responseBody != null){
					try {
						response=new String(responseBody,"gbk");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
         	   }else{
			            response = null;
         	   }
            	pDialog.dismiss();//隐藏请求数据进度
		        // A reply that is not a callback-wrapped response (an empty body, bare JSON, an error
		        // reply) is handled like a failed request.
		        try {
			        int xkh=response.indexOf("(");
			        response=response.substring(xkh+1, response.lastIndexOf(")"));		        
					Map<String, Object> mapresponse=(Map<String, Object>)JSON.parseObject(response, new TypeReference<Map<String, Object>>() {}).get("response");
			        // A missing or empty response object builds no rows and shows no toast.
			        if(mapresponse!=null&&mapresponse.size()!=0){
			        listmap=(List<Map<String, Object>>) mapresponse.get("transferinfo");
			        // With no legs, listmap becomes empty and split_str still builds the start and
			        // end rows.
			        if(listmap==null||listmap.size()==0){
			        	listmap=new ArrayList<Map<String,Object>>();
			        }
	                split_str(mapresponse);
			        }
		        } catch (RuntimeException e) {
		        	onFailure(e);
		        }
            }            
            @Override
            public void onFinish() {              
            }
            @Override
            public void onFailure(Throwable throwable) {
            	Toast.makeText(FanxqActivity.this, "数据加载失败，请重试！", Toast.LENGTH_LONG).show();
            	pDialog.dismiss();//隐藏
            }
        });
	}
	/**
	 * onSuccess calls this inside its try block, so anything thrown here ends in the failure
	 * toast.
	 */
	public void split_str(Map mapresponse){
		// Rows are maps with a name key, added in walking order: start name, walk to the start,
		// each leg's walk and ride, walk to the end, end name.
		List<Map<String, Object>> listadpter=new ArrayList<Map<String, Object>>();		
		Map<String, Object> mapqd=new HashMap<String, Object>();
		Map<String, Object> mapzd=new HashMap<String, Object>();
		mapqd.put("name", getIntent().getExtras().get("qd_name"));
		mapzd.put("name", getIntent().getExtras().get("zd_name"));
		listadpter.add(mapqd);
		Map<String, Object> maps = (Map<String, Object>) mapresponse.get("start");
		Map<String, Object> mapstart=new HashMap<String, Object>();
		// A start object with no walkdist throws here.
		if(!"0".equals(maps.get("walkdist").toString().trim())){
			mapstart.put("name", "步行"+maps.get("walkdist") + "米到达" +getIntent().getExtras().get("qd_name"));
	        listadpter.add(mapstart);
		}
		if(listmap!=null&&listmap.size()!=0){
			// Throws if the intent has no other1 extra.
			String name=getIntent().getExtras().get("other1").toString();//其他的乘车路线
			// other1 is a chain of segments joined by "—>". A segment that holds a leg's line
			// name (the part before its last '(') as one of its "/" parts adds a ride row for that
			// leg, so 2路 is not matched inside 202路. No match means no ride row.
			String[] names=name.split("—>");
			for(int i=0;i<listmap.size();i++){
				Map map = listmap.get(i);
				Map mapstr=new HashMap<String, Object>();
				Map mapstr1=new HashMap<String, Object>();
				mapstr.put("juli", map.get("walkdist"));
				// For example, walkdist 150 and upname A give 步行150米到达A.
				mapstr.put("name", "步行" + map.get("walkdist") + "米到达" + map.get("upname"));				
				// As for the start, the text form of walkdist is compared, so a numeric 0 also
				// skips the walk row.
				if(!"0".equals(String.valueOf(map.get("walkdist")).trim()))
				listadpter.add(mapstr);
				String linename=map.get("linename").toString().trim();				
				// A linename without '(' throws here.
				String linnam=linename.substring(0,linename.lastIndexOf("(")).trim();//线路名字
				for(int j=0;j<names.length;j++){					
				String zhanm=names[j].trim();//站名字
				if(Arrays.asList(zhanm.split("/")).contains(linnam)){
					String[] zhanms=zhanm.split("/");
					if(zhanm.split("/").length>1){
						zhanm="";
						// The parts after the first are joined with 、 into the 还可换乘 list, so
						// segment 1路/2路/3路 for leg 1路 ends in 还可换乘：2路、3路.
						for(int k=1;k<zhanms.length;k++){
							if(k==zhanms.length-1)
							zhanm += zhanms[k];
							else
							zhanm += zhanms[k]+"、";
						}
						mapstr1.put("name", "乘坐" + map.get("linename") + "经"+ map.get("passstopnum") + "站到达" + map.get("downname") + "\n首末时间:" + map.get("linetime")+ "\n"+ "还可换乘："+ zhanm);						
						listadpter.add(mapstr1);
					}else{
						mapstr1.put("name", "乘坐" + map.get("linename") + "经"+ map.get("passstopnum") + "站到达" + map.get("downname") + "\n首末时间:" + map.get("linetime"));
						listadpter.add(mapstr1);
					}
				}
				}
			}
		}
		Map<String, Object> mape = (Map<String, Object>) mapresponse.get("end");
		Map<String, Object> mapend=new HashMap<String, Object>();
		// Same text comparison as for leg walks.
		if(!"0".equals(String.valueOf(mape.get("walkdist")).trim())){
		mapend.put("name", "步行" + mape.get("walkdist") + "米到达" + getIntent().getExtras().get("zd_name"));		
		listadpter.add(mapend);
		}
		listadpter.add(mapzd);
		// Two rows means only the start and end names were added, with no walk or ride step, so a
		// failure toast is shown while the short list still appears.
		if(listadpter.size()==2){
			Toast.makeText(context, "数据加载失败，请重试", 4).show();
		}
		FanxqAdapter lvadapter=new FanxqAdapter(listadpter, this);
		listview.setAdapter(lvadapter);
	}
}
