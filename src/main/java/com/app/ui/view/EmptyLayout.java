/*
 * Status overlay. setErrorType records the state, hides the view for HIDE_LAYOUT and shows it with
 * a message otherwise, and onClick forwards taps to the registered listener only in the error and
 * no-data states. It starts hidden.
 */
package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 覆盖在内容上的空视图：1网络错误，2加载中，4隐藏，5暂无数据。错误和无数据时点击重试
 */
public class EmptyLayout extends FrameLayout implements View.OnClickListener {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int HIDE_LAYOUT = 4;
    public static final int NODATA = 5;

    private TextView mText;
    private int mErrorType = HIDE_LAYOUT;
    private OnClickListener mListener;

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The whole overlay is its own click target; which taps count is filtered by state in
        // onClick.
        setOnClickListener(this);
        setErrorType(HIDE_LAYOUT);
    }

    public void setErrorType(int type) {
        mErrorType = type;
        // Any type other than 4 makes the overlay visible, even one with no message branch below,
        // which then keeps the previous text.
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        if (type == NETWORK_ERROR) {
            mText.setText("网络错误，点击重试");
        } else if (type == NETWORK_LOADING) {
            mText.setText("加载中...");
        } else if (type == NODATA) {
            mText.setText("暂无数据");
        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps while loading are swallowed, so a retry is offered only after an error or an empty
        // result.
        if (mListener != null && (mErrorType == NETWORK_ERROR || mErrorType == NODATA)) {
            mListener.onClick(v);
        }
    }
}
