/*
 * Shows one of three help pages in a web view, chosen by the intent's int extra "type". For type 0
 * or 1, requestData fetches the page from HttpUrls.Helps plus a path, and onSucceed loads the
 * returned content into the web view as HTML. For type 2, no request is sent and the "id" extra is
 * loaded as a URL. The title is always titles[type].
 */
package com.app.ui.activity.abort;

import android.os.Bundle;
import android.os.Handler;

import com.app.bean.abort.UserAbortUsBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.view.webview.MyAppWebView;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

public class AbortUsActivity extends BaseActivity<UserAbortUsBean> {
    private MyAppWebView mWebView;
    private String[] titles=new String[]{"关于我们","用户协议",""};
    /**
     * Only two paths are needed, because type 2 skips requestData and never indexes this array.
     */
    private String [] paths=new String[]{"/AboutUs","/Agreement"};
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mWebView= findView(R.id.app_include_webview_id);
        mWebView.setTitleView(findView(R.id.app_title_txt_id));
        // A missing "type" extra defaults to 0, the about page.
        if (getIntent().getIntExtra("type",0)==2){
            initWebViewData();
        }else requestData();
    }
   private void initWebViewData(){
       // The URL load is posted to the main thread 500 ms after creation, not run inside
       // onActivityCreate.
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               mWebView.loadUrl(getIntent().getStringExtra("id"));
           }
       },500);
   }
    @Override
    protected int getActivitylayout() {
        return R.layout.abort_us_main_layout;
    }

    @Override
    protected String getTitleText() {
       return this.titles[getIntent().getIntExtra("type",0)];
    }

    @Override
    protected void requestData() {
        // Example: type 1 requests HttpUrls.Helps + "/Agreement", and type 0 requests
        // HttpUrls.Helps + "/AboutUs".
        AppRequest<UserAbortUsBean> req=new AppRequest<>(HttpUrls.Helps+paths[getIntent().getIntExtra("type",0)]);
        req.setTypeToke(new TypeToken<UserAbortUsBean>() {});
        request(HttpUrls.Req_AbortUs,req,this);
        super.requestData();
    }

    @Override
    public void onSucceed(int what, Response<UserAbortUsBean> response) {
        // The content goes through getStringToImg and then webViewImgAuto before it is loaded as
        // HTML text.
        mWebView.loadTextToHtml(AppConfig.webViewImgAuto(AppConfig.getStringToImg(response.get().getContent())));
        super.onSucceed(what, response);
    }
}
