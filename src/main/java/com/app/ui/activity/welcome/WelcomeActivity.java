/*
 * Runs the splash screen: a seven-second countdown starts when the activity is created, and the
 * loading ad is requested from the server when about four seconds remain. When the countdown ends,
 * MainActivity opens. A loaded ad is kept as the tag of the splash image and drawn into it, and
 * tapping the image opens the ad's target instead. The timer and requests with sign 10 are both
 * stopped in onDestroy, so however the screen is left, the countdown halts.
 */
package com.app.ui.activity.welcome;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.ad.AppAdvertBean;
import com.app.http.CallServer;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.main.MainActivity;
import com.app.utils.AppConfig;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class WelcomeActivity extends BaseActivity<List<AppAdvertBean>> {
    private ImageView mWelImg;
    /**
     * Ticks about once per second over 7,000 ms and belongs to this activity, so onDestroy must
     * cancel it.
     */
    private CountDownTimer timer = new CountDownTimer(7000, 1000) {//启动计时
        @Override
        public void onTick(long millisUntilFinished) {
            //每秒触发此方法
            final int time = (int) (millisUntilFinished / 1000);
            if (time == 4) {//剩余4秒时发起广告请求
                requestData();
            }
        }

        @Override
        public void onFinish() {
            CallServer.getRequestInstance().cancelBySign(10);//取消未完成的广告请求
            startMyActivity(MainActivity.class);
            finish();
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {

        mWelImg = findView(R.id.welcome_img_id);
        timer.start();//启动计时
    }


    @Override
    protected int getActivitylayout() {
        return R.layout.welcome_main_layout;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected void requestData() {
        String url = HttpUrls.Ad + "Loading";
        AppRequest<List<AppAdvertBean>> req = new AppRequest<>(url);
        req.setTypeToke(new TypeToken<List<AppAdvertBean>>() {
        });
        request(HttpUrls.Req_WELCOMEAD, req, this);
    }

    @Override
    public void onSucceed(int what, Response<List<AppAdvertBean>> response) {
        if(response.get()!=null&&response.get().size()>0){
            // Only the first ad is used, and it is stored on the view so click can read it back.
            mWelImg.setTag(response.get().get(0));
            ThisAppApplication.displayWelCome(response.get().get(0).getBanner(),mWelImg);
        }
        super.onSucceed(what, response);
    }



    @Override
    public void click(View v) {
        switch (v.getId()) {

            case R.id.welcome_img_id://点击广告
                final AppAdvertBean tag = (AppAdvertBean) v.getTag();
                // Until an ad has loaded the tag is null, so a tap does nothing and also skips
                // super.click.
                if (tag == null) {
                    return;
                }
                AppConfig.startTypeActivity(tag.getType(),tag.getParam(),this,false);
                // Finishing leads to onDestroy, which cancels the timer, so onFinish does not open
                // MainActivity as well.
                finish();
                break;
        }
        super.click(v);
    }

    @Override
    public void onFailed(int what, Response<List<AppAdvertBean>> response) {
        super.onFailed(what, response);
    }

    /**
     * Back is swallowed, so the splash can only be left by the timer running out or by an ad tap.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        CallServer.getRequestInstance().cancelBySign(10);//取消未完成的广告请求
        super.onDestroy();
    }
}
