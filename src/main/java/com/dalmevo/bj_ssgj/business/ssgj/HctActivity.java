/*
 * Shows a line's transfer map image in a WebView, choosing the image by the v_line_id intent extra
 * and keeping the fixed transfer-map title.
 */
package com.dalmevo.bj_ssgj.business.ssgj;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.gjxw.WebAppInterface;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;

public class HctActivity extends BaseThemeActivity {

	// 定义WebView
	private WebView myWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssgj_skb);
		myWebView = (WebView) findViewById(R.id.wv_skb);

		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		String v_line_id=getIntent().getExtras().getString("v_line_id");
		String url="https://www.bjbus.com/ssgj/images/bus/"+v_line_id+".jpg";
		// 加载url
		myWebView.loadUrl(url);
			// 设置web视图使用的客户端
			myWebView.setWebViewClient(new WebViewClient());
		// 设置支持js
		myWebView.getSettings().setJavaScriptEnabled(true);

		// 设置js监听
		myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
	}

	@Override
	public int setThemeType() {
		return BaseThemeActivity.THEME_WITH_BACK;
	}
	
	@Override
	public String setTitle() {
		return "换乘图";
	}
}
