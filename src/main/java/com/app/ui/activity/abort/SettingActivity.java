/*
 * Settings screen that shows the app version and the current cache size. It routes row clicks to
 * sharing, the agreement page, cache clearing, feedback, the about page and an update check.
 * Clearing the cache takes three steps: a confirmation dialog, deletion on a background thread,
 * and a handler message back on the main thread that re-reads the cache size.
 */
package com.app.ui.activity.abort;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.ui.activity.BaseActivity;
import com.app.utils.AppConfig;
import com.app.utils.common.DataCleanManager;
import com.app.utils.common.FileUtils;
import com.jxnews.jxhgs.R;

public class SettingActivity extends BaseActivity<String>{
    /**
     * mSize is written both in onActivityCreate and in handler after cache deletion.
     */
    private TextView mVersion, mSize;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mVersion = findView(R.id.verion_id);
        mSize = findView(R.id.user_setting_size_id);
        mVersion.setText("当前版本V" + AppConfig.getVersionName());
        mSize.setText(FileUtils.getCacheSize(this));
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.setting_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "设置";
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.setting_tj_id:
                sharedShowDialog(null,getResources().getString(R.string.shared_app_content),
                        getResources().getString(R.string.shared_app_title),"http://a.app.qq.com/o/simple.jsp?pkgname=com.jxnews.jxhgs");
                break;
            case R.id.setting_xy_id:
                Intent in = new Intent();
                // Type 1 makes AbortUsActivity load the agreement page.
                in.putExtra("type", 1);
                startMyActivity(in, AbortUsActivity.class);
                break;
            case R.id.setting_dele_id:
                alertDeleteCache();
                break;
            case R.id.setting_fk_id:
                startMyActivity(FeedBackActivity.class);
                break;
            case R.id.setting_abort_id:
                // No extra is set here, so AbortUsActivity reads type 0 and shows the about page.
                startMyActivity(AbortUsActivity.class);
                break;
            case R.id.setting_up_id:
                updateVersion(true);
                break;
        }
        super.click(v);
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage can touch views. It ignores the message's contents.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The size is computed again, not set to zero, so it shows whatever cache remains
            // after cleaning.
            mSize.setText(FileUtils.getCacheSize(SettingActivity.this));
            mSize.setVisibility(View.VISIBLE);
            super.handleMessage(msg);
        }
    };


    private void alertDeleteCache() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("确认删除缓存么");
        // The negative button, labelled confirm, starts deletion. The positive button, labelled
        // cancel, has an empty listener and only closes the dialog.
        dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCache();
            }
        });
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    private void deleteCache() {
        // File deletion runs off the main thread, so the view update is passed through handler
        // instead of done here.
        new Thread() {
            @Override
            public void run() {
                DataCleanManager.cleanCustomCache(getExternalFilesDir(null).toString());
                DataCleanManager.cleanCustomCache(ThisAppApplication.getImageDisCacheFile().toString());
                // The message is sent only after both directories have been cleaned, so the
                // refreshed size reflects both.
                handler.sendEmptyMessage(0);
                super.run();
            }
        }.start();
    }

}
