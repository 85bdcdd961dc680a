/*
 * Base screen for the app's activities: a fixed startup sequence builds the layout, the
 * empty/error view and a delayed title bar, then hands off to the subclass's onActivityCreate.
 * Network calls go through request(), which tags each request with this activity so onDestroy can
 * cancel them all. One lazily created loading dialog is shared by every request helper, and the
 * default onSucceed/onFailed close it and pass the response to error(). Shared helpers cover
 * like/share, comment and version-check requests, activity starts with animations, and the share
 * dialog.
 */
package com.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.app.ThisAppApplication;
import com.app.bean.ErrorBean;
import com.app.bean.update.AppUpdateBean;
import com.app.bean.works.CommentBean;
import com.app.bean.works.CommentRequest;
import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.main.MainActivity;
import com.app.ui.activity.user.UserLoginActivity;
import com.app.ui.shared.CustomSharedDialog;
import com.app.ui.view.EmptyLayout;
import com.app.utils.ActivityStartAndFinshAnimation;
import com.app.utils.AppUpdateUtils;
import com.app.utils.DebugUntil;
import com.app.utils.StringUtil;
import com.app.utils.TDevice;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.UserAgent;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.tools.IOUtils;

public abstract class BaseActivity<T> extends FragmentActivity implements HttpListener<T> {

    protected EmptyLayout mEmptyLayout;
    protected View mSuccesslayout;
    protected Dialog progressDialog;


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        initStatuBar();
        if (getActivitylayout() != 0) {
            setContentView(getActivitylayout());
        }
        mEmptyLayout = findView(R.id.error_layout);
        mSuccesslayout = findView(R.id.view_holder);
        initEmptyLayout();
        setTitle();
        super.onCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
    }

    /**
     * 修改状态栏颜色
     */
    private void initStatuBar() {
        // Applies only on API 19 and up when the user agent string contains "SM-". It clears the
        // translucent bar flags, lays content out under the status and navigation bars, and asks
        // the window to draw the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                UserAgent.instance().contains("SM-")) {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }


    /**
     * 自动请求
     */
    protected void requestData() {
        shouCustomProgressDialog();

    }


    /**
     * Unchecked cast to whatever type the caller assigns to. It returns null for a missing id, and
     * a wrong type fails with ClassCastException at the caller's assignment.
     */
    protected <V> V findView(int resId) {
        return (V) findViewById(resId);
    }

    /**
     * 子类实现 Activity
     */
    protected abstract void onActivityCreate(Bundle savedInstanceState);

    /**
     * 添加Title
     *
     * @return
     */
    protected abstract String getTitleText();

    /**
     * 添加Layout
     *
     * @return
     */
    protected abstract int getActivitylayout();

    /**
     * 设置请求
     *
     * @param what     what
     * @param request  request
     * @param callback callback
     * @param <V>      v
     */
    public <V> void request(int what, Request<V> request, HttpListener<V> callback) {
        // The cancel sign is what lets onDestroy's cancelBySign(this) drop every request sent
        // through this method.
        request.setCancelSign(this);
        CallServer.getRequestInstance().add(this, what, request, callback, true, false);
    }

    private void initEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyLayoutClick();
                }
            });
        }
    }

    /**
     * 显示请求loading框
     */
    public void shouCustomProgressDialog() {
        // The dialog is built once and reused by every later show and dismiss call, so only one
        // loading dialog exists per activity.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.request_dialog);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.show();
    }

    public void shouCustomProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.request_dialog);
            progressDialog.setCancelable(true);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // A call while the dialog is already showing changes nothing, not even the message. A
        // message label shown once stays visible with its old text, because nothing hides it
        // again.
        if (!progressDialog.isShowing()) {
            if (!StringUtil.isEmptyString(msg)) {
                TextView textView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                textView.setVisibility(View.VISIBLE);
                textView.setText(msg);
            }
            progressDialog.show();
        }
    }

    /**
     * 隐藏请求loading框
     */
    public void dissmisCustomProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 是否显示数据空视图
     *
     * @param isVisable 0显示成功视图  1显示空视图
     */
    protected void isVisableView(int isVisable) {
        // Codes: 0 shows view_holder and hides the empty layout, 1 the no-data state, 2 the
        // network-error state, 3 the loading state. Any other value, or a layout without
        // error_layout, changes nothing.
        if (mEmptyLayout != null) {
            if (isVisable == 0) {
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                mSuccesslayout.setVisibility(View.VISIBLE);
            } else if (isVisable == 1) {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                mSuccesslayout.setVisibility(View.GONE);
            } else if (isVisable == 2) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mSuccesslayout.setVisibility(View.GONE);
            } else if (isVisable == 3) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                mSuccesslayout.setVisibility(View.GONE);
            }

        }
    }

    public void startMyActivity(Intent in, Class<?> cls) {
        in.setClass(this, cls);
        this.startActivity(in);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    public void startMyActivityResult(Intent in, Class<?> cls) {
        in.setClass(this, cls);
        // Uses the fixed request code 101, so onActivityResult must check 101 for screens started
        // this way. The overload below takes the code from the caller, and startMyResuletActivity
        // uses 0.
        startActivityForResult(in, 101);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    public void startMyActivityResult(Intent in, Class<?> cls, int type) {
        in.setClass(this, cls);
        startActivityForResult(in, type);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    public void startMyActivity(Class<?> cls) {
        Intent in = new Intent();
        in.setClass(this, cls);
        this.startActivity(in);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    /**
     * The intent must already name its target, since no class is set here.
     */
    public void startMyActivity(Intent intent) {
        this.startActivity(intent);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    public void startMyResuletActivity(Intent intent) {
        this.startActivityForResult(intent, 0);
        ActivityStartAndFinshAnimation.ActivityStartAnimation(this);
    }

    protected void setTitle() {
        // Runs 350 ms later on the thread that called setTitle, which by then is after
        // onActivityCreate. getTitleText is read at that moment, so it can return a value set
        // during onActivityCreate. Layouts without app_title_back_root get no title.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                View rootview = findViewById(R.id.app_title_back_root);
                if (rootview != null) {
                    findViewById(R.id.app_title_back_root).setVisibility(View.VISIBLE);
                    TextView title = (TextView) findViewById(R.id.app_title_txt_id);
                    if (title != null) {
                        title.setText(getTitleText());
                    }
                    if (findViewById(R.id.app_title_right_root) != null) {
                        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 350);
    }

    /**
     * EmptyLayout点击事件
     */
    protected void emptyLayoutClick() {

    }

    @Override
    protected void onDestroy() {
        // Cancels every request still pending for this activity so no callback arrives after it is
        // gone, and closes the loading dialog that no callback will close now.
        CallServer.getRequestInstance().cancelBySign(this);
        dissmisCustomProgressDialog();
        super.onDestroy();
    }


    /**
     * 左边按钮返回代码
     *
     * @param v
     */
    public void click(View v) {
        // Only the title bar's back area reacts, and it closes the screen.
        if (v.getId() == R.id.app_title_back_root) {
            finish();
        }
    }

    @Override
    public void finish() {
        // A screen opened with the boolean extra "start" set to true reopens MainActivity on close
        // unless MainActivity is already in the foreground. The main screen is started before
        // super.finish so the user lands there.
        boolean isStart = getIntent().getBooleanExtra("start", false);
        if (isStart) {
            if (!TDevice.isForeground(this, MainActivity.class.getName())) {
                startMyActivity(MainActivity.class);
            }
        }
        super.finish();
        ActivityStartAndFinshAnimation.ActivityFinish(this);

    }

    /**
     * Default handling for subclasses that don't override: the dialog is closed and the response
     * goes to error(). For a plain 200, error() matches neither branch, so the only effect is
     * closing the dialog.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        dissmisCustomProgressDialog();
        error(response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        dissmisCustomProgressDialog();
        error(response);
    }

    public void error(Response response) {
        // Two cases reach the user. A 402 whose body failed to parse is read as an ErrorBean: code
        // 101 opens the login screen, and its message is toasted in either case. A 505 body is
        // parsed the same way and its message toasted. Every other status only closes the dialog.
        int code = response.getHeaders().getResponseCode();
        Exception exception = response.getException();
        if (exception instanceof ParseError && code == 402) {
            ParseError parseError = (ParseError) exception;
            String temp = IOUtils.toString(parseError.responseBody());
            if (!StringUtil.isEmptyString(temp)) {
                ErrorBean errorBean = ThisAppApplication.getGson().fromJson(temp, ErrorBean.class);
                if (errorBean.getCode() == 101) {
                    startMyActivity(UserLoginActivity.class);
                }
                DebugUntil.createInstance().toastStr(errorBean.getMessage());
            }
        } else if (code == 505) {
            String temp = IOUtils.toString(response.getResponeBody());
            // A body that is empty or not JSON, such as a proxy's error page, gives no toast.
            ErrorBean errorBean;
            try {
                errorBean = ThisAppApplication.getGson().fromJson(temp, ErrorBean.class);
            } catch (JsonSyntaxException e) {
                errorBean = null;
            }
            if (errorBean != null) {
                DebugUntil.createInstance().toastStr(errorBean.getMessage());
            }

        }
        dissmisCustomProgressDialog();
    }

    /**
     * 给想说，分享，点赞添加
     *
     * @param url  添加URl地址
     * @param type 自定义区分哪一个
     * @param what
     */
    public void sendLikeSharedAndOther(String url, final int type, RequestMethod what) {


        /**
         * 添加数据回调
         *
         */
        AppRequest<String> request = new AppRequest<String>(url, what);
        // The anonymous subclass keeps the generic type String at runtime so the response body can
        // be parsed as String.
        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        request.setTypeToke(typeToken);
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                dissmisCustomProgressDialog();
                int code = response.getHeaders().getResponseCode();
                // 204 counts as success too, since such a reply has no body. Only success calls
                // the clickLikeCall hook with the caller's type; any other status goes to error().
                if (code == 200 || code == 204) {
                    clickLikeCall(type);
                } else {
                    error(response);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // No separate dismiss is needed here, because error() closes the dialog before
                // returning.
                error(response);
            }
        };
        request(HttpUrls.Req_Like, request, httpListener);
        /**
         * 展示请求框
         */
        shouCustomProgressDialog();
    }

    /**
     * 点赞，想说，等功能回调
     *
     * @param type
     */
    protected void clickLikeCall(int type) {

    }


    /**
     * 添加评论
     *
     * @param bean 提交参数类
     * @param url  提交URL值
     */
    public void setComment(String url, CommentRequest bean) {
        AppRequest<CommentBean> request = new AppRequest<CommentBean>(url, RequestMethod.POST);
        // The CommentRequest is sent as the POST body, and the request goes out with what id 6.
        request.setRequestBody(bean);
        TypeToken<CommentBean> typeToken = new TypeToken<CommentBean>() {
        };
        request.setTypeToke(typeToken);
        HttpListener<CommentBean> listener = new HttpListener<CommentBean>() {
            @Override
            public void onSucceed(int what, Response<CommentBean> response) {
                dissmisCustomProgressDialog();
                int code = response.getHeaders().getResponseCode();
                // Only 200 passes the parsed CommentBean to commentCall; other codes go to
                // error().
                if (code == 200) {
                    commentCall(response.get());
                } else {
                    error(response);
                }
            }

            @Override
            public void onFailed(int what, Response<CommentBean> response) {
                error(response);
            }
        };
        request(6, request, listener);
        /**
         * 展示请求框
         */
        shouCustomProgressDialog();
    }

    public void commentCall(CommentBean bean) {

    }


    /**
     * 检查版本更新辣
     *
     * @param isToast 是否提示
     */
    protected void updateVersion(final boolean isToast) {
        // No loading dialog is shown, so the check can run in the background without blocking the
        // screen.
        AppRequest<AppUpdateBean> updateBeanAppRequest = new AppRequest<AppUpdateBean>(HttpUrls.Helps + "/Version", RequestMethod.GET);
        TypeToken<AppUpdateBean> updateBeanTypeToken = new TypeToken<AppUpdateBean>() {
        };
        updateBeanAppRequest.setTypeToke(updateBeanTypeToken);
        HttpListener<AppUpdateBean> listener = new HttpListener<AppUpdateBean>() {
            @Override
            public void onSucceed(int what, Response<AppUpdateBean> response) {
                AppUpdateUtils appUpdateUtils = new AppUpdateUtils();
                // Every success is passed on with isToast, so the update helper decides whether to
                // show anything.
                appUpdateUtils.showUpdateRemark(response.get(), isToast, BaseActivity.this);
            }

            @Override
            public void onFailed(int what, Response<AppUpdateBean> response) {
                // Failures are reported only when isToast is true, so a silent check stays quiet
                // when it fails.
                if (isToast) {
                    error(response);
                }
            }
        };
        request(HttpUrls.Req_Version, updateBeanAppRequest, listener);
    }

    /**
     * 添加分享辣
     *
     * @param backString
     */
    public void sharedShowDialog(String backString, String content, String title, String url) {
        CustomSharedDialog customSharedDialog = new CustomSharedDialog();
        // An empty or missing image path falls back to a fixed image on the primary server.
        if (StringUtil.isEmptyString(backString)) {
            customSharedDialog.setmImagePath(HttpUrls.PRIMARY_URL + "/Upload/Temp/2016110316580800001.png");

        } else {
            customSharedDialog.setmImagePath(backString);
        }
        customSharedDialog.setUrl(url);
        customSharedDialog.setTitle(title);
        customSharedDialog.setContent(content);
        // The dialog is added with the fragment tag "SHARED".
        customSharedDialog.show(getSupportFragmentManager(), "SHARED");
    }

    @Override
    protected void onResume() {
        // The push SDK is told about each resume before the platform callback, and onPause below
        // does the same for pauses.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }
}
