/*
 * Login screen: it prefills name and password from SharedPreferencesUtil, shows a 注册 action in the
 * title bar, and subscribes to EventBus. Title action, forgot link and login button lead to
 * registration, reset, or a GET login request whose path carries the encoded name and password. A
 * non-empty token in the response is stored along with the login flag and user name, a
 * login-success event is posted, and the screen closes. A register-success event received while
 * open is turned into the same login-success event.
 */
package com.app.ui.activity.user;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bean.user.UserTokenBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConstant;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import de.greenrobot.event.EventBus;

/**
 * 用户登录
 *
 */
public class UserLoginActivity extends BaseActivity<UserTokenBean> {


    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        ((TextView) findView(R.id.app_title_right_id)).setText("注册");
        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
        ((EditText)findViewById(R.id.user_login_name_id)).setText(SharedPreferencesUtil.getInstance().getUserName());
        ((EditText)findViewById(R.id.user_login_pwd_id)).setText(SharedPreferencesUtil.getInstance().getPasswd());
        // Registration is paired with the unregister in onDestroy so the bus does not keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_login_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "登录";
    }

    @Override
    public void click(View v) {
        // Separate ifs rather than a switch; each id matches at most one of them, and super.click
        // runs afterwards unless login validation returns early.
        if (v.getId() == R.id.app_title_right_root) {
            this.startMyActivity(UserRegisterActivity.class);
        }
        if (v.getId() == R.id.user_forget_click_id) {
            this.startMyActivity(UserForgetActivity.class);
        }
        if (v.getId() == R.id.user_login_click_id) {
            String name = ((EditText)findViewById(R.id.user_login_name_id)).getText().toString();
            String pwd = ((EditText)findViewById(R.id.user_login_pwd_id)).getText().toString();
            // Either field empty blocks the request with a single combined message.
            if (StringUtil.isEmptyString(name) || StringUtil.isEmptyString(pwd)) {
                DebugUntil.createInstance().toastStr("登录内容必填");
                return;
            } else {
                this.requestData(name, pwd);
            }
        }
        super.click(v);
    }


    protected void requestData(String name, String pwd) {
        // Uri.encode escapes reserved characters, so a name like "a/b" becomes "a%2Fb" and stays
        // one path segment instead of splitting the URL.
        AppRequest<UserTokenBean> request = new AppRequest<>(HttpUrls.User + "/" + Uri.encode(name) + "/" + Uri.encode(pwd), RequestMethod.GET);
        request.setTypeToke(new TypeToken<UserTokenBean>() {
        });
        this.request(HttpUrls.Req_UserLogin, request, this);
        super.requestData();
    }


    @Override
    public void onSucceed(int what, Response<UserTokenBean> response) {
        // An empty token is treated as a failed login even though the request itself succeeded.
        if (!StringUtil.isEmptyString(response.get().getToken())) {
            SharedPreferencesUtil.getInstance().setToken(response.get().getToken());
            SharedPreferencesUtil.getInstance().setIsLogin(true);
            // The stored user name is read from the field when the response arrives, not from the
            // value sent in the request.
            SharedPreferencesUtil.getInstance().setUserName(((EditText)findViewById(R.id.user_login_name_id)).getText().toString());
            EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
            finish();
        } else {
            this.error(response);
        }
        // Runs in both branches, after finish() on success as well.
        super.onSucceed(what, response);
    }

    public void onEventMainThread(AppConstant event) {
        // A successful registration is reported onward as a login success, so anything listening
        // for login also reacts, and this screen closes.
        if(event.type == AppConstant.EVENT_REGISTER_SUCCESS) {
            EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_LOGIN_SUCCESS));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the base teardown runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
