/*
 * Shows a news page inside a fragment using a WebView. Links open in the same view, JavaScript is
 * enabled, and a WebAppInterface bridge is exposed to the page. The WebView sits in a static field
 * that is set in onCreateView and cleared in onDestroyView, so other code can reach it only while
 * this view exists.
 */
package com.dalmevo.bj_ssgj.business.gjxw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalmevo.bj_ssgj.R;

public class GjxwFragment extends Fragment {

    public static WebView myWebView;
    private TextView tv_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gjxw, container, false);
        tv_title= (TextView)view.findViewById(R.id.tv_title);
        tv_title.setText("公交新闻");
        myWebView = (WebView) view.findViewById(R.id.wv_wy);
        myWebView.loadUrl("https://www.transit-news.example/ssgj/app_article.php");//新闻列表
        // 设置不用系统浏览器打开,直接显示在当前Webview
        myWebView.setWebViewClient(new WebViewClient());
        // 设置WebView属性,能够执行Javascript脚本
        myWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge object is reachable from page scripts as "Android" and is built with the
        // hosting activity.
        myWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        return  view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the static reference here lets the destroyed view and its WebView be collected.
        myWebView = null;
        super.onDestroyView();
    }
}
