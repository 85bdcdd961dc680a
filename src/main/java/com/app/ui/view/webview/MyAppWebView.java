/*
 * WebView that loads HTML strings against the API base address, forwards page titles to a
 * TextView, and exposes itself to page scripts under the name imgclick. A script call to
 * onImageClick arrives off the main thread, so the method builds the preview intent there and
 * posts only the startActivity call to the main looper.
 */
package com.app.ui.view.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.http.HttpUrls;
import com.muzhi.camerasdk.PreviewActivity;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import java.util.ArrayList;

/**
 * 内容WebView：开启JavaScript，以imgclick桥接图片点击（见AppConfig.getStringToImg）打开图片预览
 */
public class MyAppWebView extends WebView {

    public MyAppWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        setWebViewClient(new WebViewClient());
        // Only methods marked @JavascriptInterface, here onImageClick, can be called from page
        // scripts.
        addJavascriptInterface(this, "imgclick");
    }

    /**
     * 加载HTML内容，相对地址以接口主地址为准
     */
    public void loadTextToHtml(String html) {
        // With this base URL, relative src and href values resolve against the API address; the
        // null last argument sets no history URL.
        loadDataWithBaseURL(HttpUrls.PRIMARY_URL, html, "text/html", "utf-8", null);
    }

    /**
     * 网页标题显示到titleView
     */
    public void setTitleView(final TextView titleView) {
        // This replaces any earlier chrome client, so only the most recently set titleView
        // receives titles.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
    }

    /**
     * 网页中的图片点击（JavaScript线程调用），在主线程打开预览
     */
    @JavascriptInterface
    public void onImageClick(String url) {
        // A one-item list with position 0, so the preview shows just the tapped image.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        info.setImage_list(list);
        info.setPosition(0);
        final Intent in = new Intent(getContext(), PreviewActivity.class);
        in.putExtra("type", 1);
        Bundle bu = new Bundle();
        bu.putSerializable("extra_camerasdk_parameter", info);
        in.putExtras(bu);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getContext().startActivity(in);
            }
        });
    }
}
