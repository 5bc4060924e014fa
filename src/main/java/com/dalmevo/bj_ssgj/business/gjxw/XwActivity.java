package com.dalmevo.bj_ssgj.business.gjxw;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;
import com.dalmevo.bj_ssgj.business.util.BaseThemeActivity;

/**
 * Activity form of the news screen. It reuses the gjxw layout, but its title comes from setTitle
 * rather than tv_title, and the Back key navigates the page history.
 */
public class XwActivity extends BaseThemeActivity {

    private WebView myWebView;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gjxw);
        myWebView = (WebView) findViewById(R.id.wv_wy);
        myWebView.loadUrl("https://www.transit-news.example/ssgj/app_article.php");//新闻列表
        // 设置不用系统浏览器打开,直接显示在当前Webview
        myWebView.setWebViewClient(new WebViewClient());
        // 设置WebView属性,能够执行Javascript脚本
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    @Override
    public int setThemeType() {
        return BaseThemeActivity.THEME_WITH_BACK;
    }

    @Override
    public String setTitle() {
        return "公交新闻";
    }

    /**
     * The Back key first walks the WebView history. The activity handles it only when there is no
     * earlier page to return to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

}
