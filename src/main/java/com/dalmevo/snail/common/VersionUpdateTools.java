/*
 * Checks a server for a newer app version, offers an update dialog, downloads the APK with a
 * progress bar and opens the package installer. checkVersion issues an asynchronous GET; its
 * success handler compares versions and calls alertUpdateWindow, whose confirm button runs
 * downLoadApk. That method starts a worker thread that calls getFileFromServer and then
 * installApk. The context, URLs and APK name are fixed at construction, and the field mpro carries
 * the checking dialog from checkVersion to its response handlers.
 */
package com.dalmevo.snail.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalmevo.snail.AndroidUtil;
import com.dalmevo.snail.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.snail.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class VersionUpdateTools {
	private String apkName;
	private String checkVersionUrl;
	private String downloadApkUrl;
	private ProgressDialog mpro;
	private Context context;

	/**
	 * @param context
	 *            版本升级UI展示上下文
	 * @param  apkName
	 * 				apk名称         
	 * @param checkVersionUrl
	 *            检测版本url地址
	 * @param downloadApkUrl
	 *            软件下载url地址
	 */
	public VersionUpdateTools(Context context, String apkName, String checkVersionUrl,
			String downloadApkUrl) {
		this.context = context;
		this.apkName =apkName;
		this.checkVersionUrl = checkVersionUrl;
		this.downloadApkUrl = downloadApkUrl;
	}
	
	/**
	 * @param isdisplayed
	 * 				是否要求用户界面显示更新状态
	 */
	public void checkVersion(final boolean isdisplayed){
		// In silent mode (isdisplayed false) no progress dialog or error toast appears; only an
		// available update shows the dialog.
		if(isdisplayed){
			mpro = ProgressDialog.show(context, null,
					context.getResources().getString(R.string.version_update_pro_message), false, false);
		}
		HttpUtil.getClient().get(checkVersionUrl, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(mpro != null){
					mpro.dismiss();
				}
				Map<String, Object> vmap = HttpUtil.parseJsonStr(
						response.toString(), 0);
				// Expects JSON with result "success" and a data object holding versionCode and
				// description.
				if ("success".equals(vmap
						.get("result"))) {
					@SuppressWarnings("unchecked")
					Map<String, String> imap = (Map<String, String>) vmap
							.get("data");
					String localVersion = AndroidUtil.getVersionName(context);
					String serverVersion = imap
							.get("versionCode");
					// Any string difference between the local version name and the server field
					// prompts an update, whether the server value is higher or lower.
					if (!localVersion.equals(serverVersion)) {
						String updateStr = imap
								.get("description");
						// A '#' in the description marks a line break, e.g. "Fixes#Speed" becomes
						// two lines.
						updateStr = updateStr.replace("#",
								"\n");
						alertUpdateWindow(updateStr);
					}
				} else {
					if(isdisplayed){
					  Toast.makeText(context,
							  context.getResources().getString(R.string.version_update_server_error),
							Toast.LENGTH_SHORT)
							.show();
					}
				}
			};
			public void onFailure(Throwable e) {
				super.onFailure(e);
				if(mpro != null){
					mpro.dismiss();
				}
				if(isdisplayed){
				  Toast.makeText(context,
						 context.getResources().getString(R.string.version_update_fail),
						Toast.LENGTH_SHORT)
						.show();
				}
			};
		});
	}

	/**
	 * 显示更新提示窗口
	 * @param promptContent
	 *            提示内容
	 */
	private void alertUpdateWindow(String promptContent) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.version_update_dialog_title))
				.setMessage(promptContent)
				.setPositiveButton(
						context.getResources().getString(R.string.version_update_dialog_button_ok),
						new OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								downLoadApk();
							}
						})
				.setNegativeButton(
						context.getResources().getString(R.string.version_update_dialog_button_cancel),
						new OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
		// 点击对话框外侧后，无法取消对话框
		dialog.setCancelable(false);
		// The system alert window type lets the dialog appear even when the context is not an
		// activity.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}
	
	/**
	 * The download runs off the UI thread and drives the progress dialog from the worker; the
	 * finally block closes the dialog even when the download or install throws.
	 */
	private void downLoadApk() {
		final ProgressDialog pd;
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getResources().getString(R.string.version_update_pro_title));
		pd.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pd.show();
		pd.setCancelable(false);
		// 启动一个线程来完成文件 下载
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer(downloadApkUrl, pd);
					pd.dismiss(); // 结束掉进度条对话框
					installApk(file);
					sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					pd.dismiss(); // 结束掉进度条对话框
				}
			}
		}.start();
	}

	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 获取到文件的大小
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(15000);
		// Progress is counted in thousands of bytes, e.g. a 2,500,000-byte file sets max 2500, and
		// after 1,200,000 bytes the bar reads 1200. An unknown length of -1 gives max 0.
		pd.setMax(conn.getContentLength() / 1000);
		InputStream is = conn.getInputStream();
		// Saves to the external storage root under apkName, replacing any existing file.
		File file = new File(AndroidUtil.getSDPath(), apkName);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total / 1000);
		}
		fos.close();
		bis.close();
		is.close();
		return file;
	}

	/**
	 * 下载完成后自动安装apk文件
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
