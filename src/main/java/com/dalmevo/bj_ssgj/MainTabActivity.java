/*
 * Hosts the app's four-tab main screen and checks for a newer build at startup. onCreate builds
 * the tabs through initView and getTabItemView. When a network is available, it then starts a
 * thread that queues a Volley request. If the reply carries a different version, the handler
 * stores the download URL in dowloadApk and shows promptDialog. Confirming the dialog runs
 * downLoadApk on a new thread, which fetches the file with getFileFromServer while updating a
 * progress notification, installs it only if hasSameSignature passes, and then cancels the
 * notification. The back key either steps the news tab's web view back or goes through a two-press
 * exit.
 */
package com.dalmevo.bj_ssgj;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalmevo.bj_ssgj.business.gjhc.GjhcFragment;
import com.dalmevo.bj_ssgj.business.gjxw.GjxwFragment;
import com.dalmevo.bj_ssgj.business.ssgj.SsgjFragment;
import com.dalmevo.bj_ssgj.business.util.ACache;
import com.dalmevo.bj_ssgj.business.util.BaseActivity;
import com.dalmevo.bj_ssgj.business.util.FragmentTabHost;
import com.dalmevo.bj_ssgj.business.util.VolleyTool;
import com.dalmevo.bj_ssgj.business.xtsz.XtszFragment;
import com.dalmevo.snail.AndroidUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 主界面
 * 
 */
public class MainTabActivity extends BaseActivity {
	/**
	 * Set in onCreate and used as the Context by the version-check thread and its response
	 * callbacks.
	 */
	private static MainTabActivity mInstance=null;
	private static ACache mCache = null;
	/**
	 * Static flag that is true for the two seconds after a first back press; a second press inside
	 * that window exits.
	 */
	private static Boolean isExit = false;
	private FragmentTabHost mTabHost;

	private LayoutInflater layoutInflater;

	/**
	 * The three arrays are parallel: index i gives tab i its fragment, icon and label, so they
	 * must keep the same length and order, since initView loops over fragmentArray's length and
	 * indexes the other two with the same i.
	 */
	private Class fragmentArray[] = { SsgjFragment.class, // 实时公交
			GjhcFragment.class, // 公交换乘
			GjxwFragment.class, // 公交新闻
			XtszFragment.class };// 系统设置

	private int mImageViewArray[] = { R.drawable.tab_home_ssgj,
			R.drawable.tab_home_hc, R.drawable.tab_home_gjxw,
			R.drawable.tab_home_xxsz};					//菜单图片集合

	private String mTextviewArray[] = { "实时公交", "公交换乘", "公交新闻","系统设置" };

	/**
	 * Set from the server reply just before promptDialog is shown, and read later on downLoadApk's
	 * worker thread.
	 */
	private String dowloadApk;				//下载路径
	ProgressDialog pro;						//下载进度条
	private String description=null;		//版本描述
	
	/**
	 * nm, nf and pendingIntent are created in getFileFromServer and reused for every progress
	 * update, while NF_ID ties those updates and the final cancel to one notification.
	 */
	private NotificationManager nm;			//通知管理
	private Notification nf; 				//通知
	private PendingIntent pendingIntent;   
	private final int NF_ID = 1111;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.main_tab_layout);
		mInstance = this;
		initView();

		// 判断网络
		if (AndroidUtil.isNetWorkConnected(mInstance)) {

			// The check is started off the main thread; Volley delivers its listener callbacks on
			// the main thread, so the dialog and toast can be shown from them.
			new Thread() {
				public void run() {
					checkServerVersion(mInstance);
				};
			}.start();
		}
		
	}

	/**
	 * 检查当前版本并更新
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void checkServerVersion(final Context context) {
		try {
			
			// 连接URL,提交服务器获取新版本信息
			String url="http://www.citybus.example/ssgj/apk/getApk.php";
			
			// A GET with no body; the reply must be a JSON object whose "verson" key holds the
			// server version name and whose "url" key holds the download address.
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null, 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {

							//将Json对象转换成字符串
							String retJsonStr = response.toString();   
							
							//将Json字符串转为Map
							Map<String, Object> map = 
									JSON.parseObject(retJsonStr, new TypeReference<Map<String, Object>>(){});
							
							//获取map中的version
							String ser_version=(String) map.get("verson");			//Fastjson
							
							//与当前版本号比较
							if (!ser_version.equals(AndroidUtil
									.getVersionName(mInstance))) {
								dowloadApk=(String) map.get("url");
								promptDialog(mInstance, "升级提示", "您有新的版本需要更新！",
										"立即更新");
							}
							
							
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network or server error only a toast is shown and no retry is
							// made.
							Toast.makeText(mInstance,"服务器或网络异常",Toast.LENGTH_LONG).show();
						}
					});
			VolleyTool.getInstance(mInstance).addToRequestQueue(req);				//Volley
		} catch (final Exception e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * 提示
	 * 
	 * @param title
	 *            标题
	 * @param info
	 *            内容
	 * @param update
	 *            按钮文字（未使用，确认按钮固定为“立即更新”）
	 */
	public void promptDialog(final Context context, String title, String info,
			final String update) {

		// The negative button only closes the dialog; the positive one closes it and then starts
		// the download with the same context.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(info)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				})
				.setPositiveButton("立即更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								downLoadApk(context);
							}
						}).create();

		dialog.show();

	}
	
	/**
	 * 
	 * 执行文件下载
	 */
	private void downLoadApk(final Context context) {
		new Thread() {
			public void run() {
				try {
					// Download, signature check and install run in that order on this thread; a
					// file whose package name or signatures differ from the running app is deleted
					// instead of being opened.
					File file = getFileFromServer(dowloadApk);
					if (hasSameSignature(file)) {
						installApk(file);
					} else {
						file.delete();
					}
					// Waits a second before the finally block removes the progress notification.
					sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Removes the progress notification after an install, a rejected file or a
					// thrown exception.
					nm.cancel(NF_ID);
				}
			};
		}.start();
	}
	
	
	/**
	 * 返回下载的文件,并显示通知
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public File getFileFromServer(String filePath) throws Exception {
		URL url = new URL(filePath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The 15000 ms limit applies only to establishing the connection; no read timeout is set.
		conn.setConnectTimeout(15000);
		/**
		 * 显示通知
		 */
		CharSequence tickerText = "公交e路通下载通知";
		int icon = R.drawable.ic_launcher;
		//创建一个Notification
		nf = new Notification(icon, tickerText ,System.currentTimeMillis());
		nf.icon = R.drawable.ic_launcher;
		//创建一个通知管理
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, MainTabActivity.class);
		// FLAG_ONE_SHOT lets the pending intent be sent once; tapping the notification reopens
		// MainTabActivity.
		pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);  

		nf.setLatestEventInfo(this, "公交e路通下载进度：", "0%", pendingIntent);
		//发动通知，参数1个是ID，消息的ID。后面的查找和撤销都要该ID，参数2是Notification对象。   
		nm.notify(NF_ID, nf);
		
		InputStream is = conn.getInputStream();
		// Written as bj_ssgj.apk in the external storage root returned by getSDPath, replacing any
		// earlier download with that name.
		File file = new File(getSDPath(), "bj_ssgj.apk");
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int totallength=0;		//当前已经下载的总长
		// Holds the last percent posted, so the notification is updated only when the whole
		// percent rises. For example, with a content length of 2,000,000 bytes, after 30,720 bytes
		// temp is 0.01536 and percent is 1, which is greater than 0, so "1%" is posted. The next
		// reads that stay at 1 post nothing.
		int temptotal=0;		//用于判断进度百分比是否更新
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			totallength+=len;
			//百分比
			float temp=(float)totallength/conn.getContentLength();
			//下载完成的百分比
			int percent=(int)(100*temp);
			if(percent>temptotal){
				//更新里面的文字
				nf.setLatestEventInfo(this, "公交e路通下载进度：", percent+"%", pendingIntent);
				//更新通知。参数1是ID，必须跟刚才一样，表更新刚才那个notify。参数2Notification。
				nm.notify(NF_ID, nf);  
				temptotal=percent;
			}
			
		}
		fos.close();
		bis.close();
		is.close();
		return file;
	}

	/**
	 * 
	 * 返回SDCARD的路径
	 */
	public String getSDPath() {
		// Returns the external storage directory when the card is mounted, otherwise null.
		String SDPath = null;
		boolean SDCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断SDCard是否存在
		if (SDCardExit) {
			SDPath = Environment.getExternalStorageDirectory().toString();
		}
		return SDPath;
	}

	/**
	 * 判断下载的apk是否为本应用且签名一致
	 */
	private boolean hasSameSignature(File file) {
		PackageManager pm = getPackageManager();
		// Parses the downloaded archive without installing it, asking for its signatures.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		// Rejects an archive that could not be parsed, carries no signatures or belongs to another
		// package name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so the same
			// certificates must appear in the same order as in the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 
	 * 安装apk
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type on a file URI hands the downloaded file to the system
		// installer.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void exitBy2Click() {
		// A first press sets the flag, shows the toast and schedules a timer that clears it after
		// 2000 ms; a press while the flag is still set finishes the activity and ends the process.
		if (false == isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			this.finish();
			System.exit(0);
		}
	}

	private void initView() {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		//setup参数1为之前定义的TabHost组件，参数2为Fragment管理器，参数3为之前定义的布局文件中Fragment的组件ID
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		
		TextView paopao = (TextView) view.findViewById(R.id.paopao);
		
		if (index==4) {
			paopao.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 公交新闻页回退
			if (mTabHost.getCurrentTab() == 2
					&& GjxwFragment.myWebView != null
					&& GjxwFragment.myWebView.canGoBack() == true) {

				GjxwFragment.myWebView.goBack();
				return false;
			} else {
				exitBy2Click();
				return true;
			}

		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
