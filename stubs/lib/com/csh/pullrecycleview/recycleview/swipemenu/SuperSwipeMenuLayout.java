// Replacement for the PullRecycleView list library (not served by any registry): list row whose
// last child, the menu, sits right of the content and is revealed by a left swipe.
package com.csh.pullrecycleview.recycleview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Children: the content (full width), then the menu. A left swipe past half the menu opens it, a
 * right swipe closes it, and a tap on the content of an open row (or a touch on another row) only
 * closes it. Taps otherwise reach the row's and the menu's click listeners.
 */
public class SuperSwipeMenuLayout extends ViewGroup {

    /**
     * The row whose menu is open, closed when another row is touched.
     */
    private static SuperSwipeMenuLayout sOpen;

    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    private boolean mSwiping;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;

    public SuperSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    public void close() {
        scrollTo(0, 0);
        if (sOpen == this) {
            sOpen = null;
        }
    }

    private View getMenu() {
        return getChildAt(getChildCount() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        View menu = getMenu();
        menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        getMenu().layout(width, 0, width + getMenu().getMeasuredWidth(), b - t);
    }

    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mStartScroll = getScrollX();
            mSwiping = false;
            if (sOpen != null && sOpen != this) {
                sOpen.close();
            }
            // A touch on the content of an open row is kept here: it only closes the menu.
            return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mSwiping && mSwipeEnable && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }

    /**
     * Takes back the press the row's own click handling saw.
     */
    private void cancelPress(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startSwipe(ev)) {
                    cancelPress(ev);
                }
                if (mSwiping) {
                    int x = (int) (mStartScroll + mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(getMenu().getWidth(), x)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping || getScrollX() > 0) {
                    cancelPress(ev);
                    if (mSwiping && getScrollX() > getMenu().getWidth() / 2) {
                        scrollTo(getMenu().getWidth(), 0);
                        sOpen = this;
                    } else {
                        close();
                    }
                    mSwiping = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
