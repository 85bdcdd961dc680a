// Replacement for the LoadingViewFinal widgets (not served by any registry): pull-to-refresh
// layout around one content view.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A downward pull while the content is at its top moves the content down with a header text above
 * it; released past the header's height it refreshes (onRefreshBegin) and keeps the header shown
 * until onRefreshComplete.
 */
public class PtrFrameLayout extends FrameLayout {

    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mContent;
    private OnDefaultRefreshListener mListener;
    private boolean mPullEnabled = true;
    private boolean mDisableHorizontal;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    /**
     * Set by setLastUpdateTimeRelateObject: the header then tells when the last refresh ended.
     */
    private boolean mShowTime;
    private long mLastUpdate;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        setOffset(0);
    }

    public void setOnRefreshListener(OnDefaultRefreshListener listener) {
        mListener = listener;
    }

    public void setEnablePullRefresh(boolean enable) {
        mPullEnabled = enable;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableHorizontal = disable;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mShowTime = object != null;
    }

    public void autoRefresh() {
        if (!mRefreshing) {
            refresh();
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mLastUpdate = System.currentTimeMillis();
        setOffset(0);
    }

    private void refresh() {
        mRefreshing = true;
        setOffset(mHeaderHeight);
        mHeader.setText("正在刷新...");
        if (mListener != null) {
            mListener.onRefreshBegin(this);
        }
    }

    private void setOffset(int offset) {
        mContent.setTranslationY(offset);
        mHeader.setTranslationY(offset - mHeaderHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mPullEnabled && !mRefreshing && y - mDownY > mTouchSlop
                        && !mContent.canScrollVertically(-1)
                        && !(mDisableHorizontal && Math.abs(x - mDownX) > y - mDownY)) {
                    mDragging = true;
                    String text = "下拉刷新";
                    if (mShowTime && mLastUpdate > 0) {
                        text += "  上次更新 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(mLastUpdate));
                    }
                    mHeader.setText(text);
                }
                if (mDragging) {
                    setOffset((int) Math.max(0, (y - mDownY) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && (y - mDownY) / 2 >= mHeaderHeight) {
                        refresh();
                    } else {
                        setOffset(0);
                    }
                }
                break;
        }
        return mDragging;
    }
}
