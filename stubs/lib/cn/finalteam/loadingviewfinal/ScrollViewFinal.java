// Replacement for the LoadingViewFinal widgets (not served by any registry): ScrollView that asks
// for more when scrolled to its bottom.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewFinal extends ScrollView {

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mHasLoadMore;
    private boolean mLoading;

    public ScrollViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Callers set this from each reply, so it also ends the load in progress.
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
        mLoading = false;
    }

    public void onLoadMoreComplete() {
        mLoading = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnLoadMoreListener != null && mHasLoadMore && !mLoading && !canScrollVertically(1)) {
            mLoading = true;
            mOnLoadMoreListener.loadMore();
        }
    }
}
