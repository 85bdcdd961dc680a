/*
 * Report screen built on BaseActivity: it supplies the report layout and the title 举报, and on
 * creation labels the title bar's right-hand action 提交 and makes it visible.
 */
package com.app.ui.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.ui.activity.BaseActivity;
import com.jxnews.jxhgs.R;

/**
 * 举报功能
 *
 */
public class ReportActivity extends BaseActivity<String> {

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        ((TextView)findView(R.id.app_title_right_id)).setText("提交");
        // The label is set on the text view, but the surrounding root is what gets shown, so both
        // steps are needed for the action to appear.
        findViewById(R.id.app_title_right_root).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.report_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "举报";
    }


}
