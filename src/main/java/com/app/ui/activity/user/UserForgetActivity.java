/*
 * Password-reset screen in two steps. The code button checks the phone field and sends a GET to
 * the user Reset/<phone> endpoint; on success it dismisses the progress dialog and starts a
 * 60-second countdown on that button. The submit button requires phone, code and new password,
 * then PUTs a UserResetBean to the Reset endpoint with the activity as listener. Both requests use
 * id 3, but the code request has its own anonymous listener, so only the reset response reaches
 * onSucceed. mCode and isSendCode are the state shared between the click handler and the
 * countdown.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bean.user.UserResetBean;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

/**
 * 忘记密码
 */
public class UserForgetActivity extends BaseActivity<String> {
    /**
     * Code button; its text and enabled state are driven by codeTimerCode.
     */
    private TextView mCode;
    /**
     * True from the start of a countdown until its onFinish; starts as false.
     */
    private boolean isSendCode;
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mCode = findView(R.id.register_code_id);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_forget_layout;
    }

    @Override
    protected String getTitleText() {
        return "重置密码";
    }



    @Override
    public void click(View v) {
        // Validation failures return early and skip super.click. The submit case breaks and the
        // code case ends the switch, so both reach super.click after sending; other ids go
        // straight to it.
        switch (v.getId()) {
            case R.id.user_login_click_id:
                String phone = ((EditText)findView(R.id.user_login_name_id)).getText().toString();
                String code = ((EditText)findView(R.id.register_code1_id)).getText().toString();
                String pwd = ((EditText)findView(R.id.user_login_pwd_id)).getText().toString();
                if (StringUtil.isEmptyString(phone)) {
                    DebugUntil.createInstance().toastStr("请输入手机号");
                    return;
                } else if (StringUtil.isEmptyString(code)) {
                    DebugUntil.createInstance().toastStr("请输入验证码");
                    return;
                } else if (StringUtil.isEmptyString(pwd)) {
                    DebugUntil.createInstance().toastStr("请输入新密码");
                    return;
                } else {
                    UserResetBean bean = new UserResetBean();
                    bean.setCode(code);
                    bean.setMobile(phone);
                    bean.setPassword(pwd);
                    requestData(bean);
                }
                break;
            case R.id.register_code_id:
                String tel = ((EditText)findView(R.id.user_login_name_id)).getText().toString();
                if (StringUtil.isEmptyString(tel)) {
                    DebugUntil.createInstance().toastStr("请输入手机号");
                    return;
                } else {
                    sendCode(tel);
                }
        }
        super.click(v);
    }


    /**
     * The inline listener replaces the activity as callback, so onSucceed of this activity is not
     * used for the code request, and failures are routed to error().
     */
    protected void sendCode(String tel) {
        AppRequest<String> request = new AppRequest<>(HttpUrls.User + "/Reset/"+tel, RequestMethod.GET);
        request.setTypeToke(new TypeToken<String>() {
        });
        this.request(3, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                dissmisCustomProgressDialog();
                codeTimerCode();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                error(response);
            }
        });
        super.requestData();
    }

    private void codeTimerCode() {
        // The button is enabled with the flag's old value before the flag is set: on the first
        // countdown the flag is false, so the button is disabled while it runs.
        mCode.setEnabled(isSendCode);
        isSendCode = true;
        // Counts 60000 ms in 1000 ms ticks; the tick text uses integer seconds, so 45500 ms
        // remaining shows "45s重发".
        CountDownTimer timer = new CountDownTimer(1000*60, 1000) {
             @Override
             public void onTick(long millisUntilFinished) {
                     mCode.setText((millisUntilFinished / 1000) + "s"+"重发");
             }

             @Override
             public void onFinish() {
                     // Re-enables the button, clears the flag and restores the label so a new code
                     // can be requested.
                     mCode.setEnabled(true);
                     isSendCode = false;
                     mCode.setText("获取验证码");
             }
        };
        timer.start();
    }


    protected void requestData(UserResetBean bean) {
        AppRequest<String> request = new AppRequest<>(HttpUrls.User + "/Reset", RequestMethod.PUT);
        request.setRequestBody(bean);
        request.setTypeToke(new TypeToken<String>() {
        });
        this.request(3, request, this);
        super.requestData();
    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // The base handler runs first on every response, then a code from 200 to 300 inclusive
        // adds the success toast and closes the screen.
        super.onSucceed(what, response);
        if (response.responseCode() <= 300 && response.responseCode() >= 200) {
            DebugUntil.createInstance().toastStr("密码重置成功！");
            finish();
        }
    }
}
