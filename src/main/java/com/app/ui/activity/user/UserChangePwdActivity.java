/*
 * Password-change screen: the action button reads the old and new passwords, rejects empty or
 * identical input with a toast, and otherwise sends both in a UserChangePwdBean as a PUT to the
 * user ChangePassword endpoint. The activity itself is the response listener, so onSucceed decides
 * success by status code and closes the screen, while any other outcome goes to the base class.
 */
package com.app.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.bean.user.UserChangePwdBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

public class UserChangePwdActivity extends BaseActivity<String> {
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int getActivitylayout() {
        return R.layout.user_change_pwd_layout;
    }

    @Override
    protected String getTitleText() {
        return "忘记密码";
    }



    @Override
    public void click(View v) {
        // Each validation failure breaks out of the switch, which skips super.click; the sending
        // branch has no break, so it falls through to default and super.click also runs.
        switch (v.getId()) {
            case R.id.user_login_click_id:
                String old = ((EditText)findView(R.id.user_change_old_id)).getText().toString();
                String news = ((EditText)findView(R.id.user_change_new_id)).getText().toString();
                if (StringUtil.isEmptyString(old)) {
                    DebugUntil.createInstance().toastStr("请输入旧密码");
                    break;
                } else if (StringUtil.isEmptyString(news)) {
                    DebugUntil.createInstance().toastStr("请输入新密码");
                    break;
                }else if (old.equals(news)) {
                    DebugUntil.createInstance().toastStr("新旧密码相同，请重新输入新密码");
                    break;
                } else {
                    UserChangePwdBean bean = new UserChangePwdBean();
                    // The new password goes to setPassword and the old one to setOPassword;
                    // swapping these would send the values under the wrong fields.
                    bean.setPassword(news);
                    bean.setOPassword(old);
                    requestData(bean);
                }
            default:
                super.click(v);
                break;
        }
    }

    protected void requestData(UserChangePwdBean bean) {
        // Request id 3 with this activity as listener, so the result arrives in the onSucceed
        // below; the base requestData() is called after the request is queued.
        AppRequest<String> request = new AppRequest<>(HttpUrls.User + "/ChangePassword", RequestMethod.PUT);
        request.setRequestBody(bean);
        request.setTypeToke(new TypeToken<String>() {
        });
        this.request(3, request, this);
        super.requestData();
    }


    @Override
    public void onSucceed(int what, Response<String> response) {
        // Success is any code from 200 to 300 inclusive: 204 shows the toast and finishes, while
        // 301 is handed to super.onSucceed.
        if (response.responseCode() <= 300 && response.responseCode() >= 200) {
            DebugUntil.createInstance().toastStr("密码重置成功！");
            finish();
        } else {
            super.onSucceed(what, response);
        }
    }
}
