/*
 * Sends user feedback to the server. click reads the edit box and refuses empty text with a toast.
 * Otherwise it wraps the text in a FeedBackBean and passes it to requestData, which POSTs it to
 * HttpUrls.Helps + "/Feedback". When the request succeeds, onSucceed shows a success toast and
 * closes the screen.
 */
package com.app.ui.activity.abort;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.bean.abort.FeedBackBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

public class FeedBackActivity extends BaseActivity<String>{

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int getActivitylayout() {
        return R.layout.feedback_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }

    @Override
    public void click(View v) {
       if (v.getId()==R.id.feedback_click_id){
           String comm=((EditText)findView(R.id.feedback_edit_id)).getText().toString();
           // The early return also skips super.click, so an empty submission stops here and no
           // request is built.
           if (StringUtil.isEmptyString(comm)){
               DebugUntil.createInstance().toastStr("请填写反馈内容！");
               return;
           }
           FeedBackBean bean=new FeedBackBean();
           bean.setContent(comm);
           requestData(bean);
       }
        super.click(v);
    }

    /**
     * The bean filled in by click is sent as the POST body.
     */
    protected void requestData(FeedBackBean bean) {
        AppRequest<String> req=new AppRequest<>(HttpUrls.Helps+"/Feedback", RequestMethod.POST);
        req.setRequestBody(bean);
        req.setTypeToke(new TypeToken<String>() {});
        // 18 is the what code handed back to onSucceed for this request.
        request(18,req,this);
        super.requestData();
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        DebugUntil.createInstance().toastStr("反馈成功！");
        // finish runs before super.onSucceed, so the base success handling still runs after the
        // screen is closed.
        finish();
        super.onSucceed(what, response);
    }
}
