// Replacement for the PullRecycleView list library (not served by any registry): RecyclerView with
// a pull-to-refresh header row and load-more at the last row.
package com.csh.pullrecycleview.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * setAdapter wraps the adapter so that row 0 is the ArrowRefreshHeader and row i + 1 is the
 * adapter's row i. A downward pull while the list is at its top opens the header; released past
 * the header's height it refreshes (onRefresh) and stays shown until completeRefresh.
 */
public class SuperRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final ArrowRefreshHeader mHeader;
    private LoadingListener mLoadingListener;
    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mNoMore;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    /**
     * Row count when load-more last fired: a relayout alone does not fire it again.
     */
    private int mLoadedAt = -1;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new ArrowRefreshHeader(context);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore(dy);
            }
        });
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * The replacement has a single look: no spinner styles to choose from.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The replacement shows no load-more footer, so there is no style to choose.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mHeader.setArrowImageView(resId);
    }

    public void completeRefresh() {
        mRefreshing = false;
        mHeader.setRefreshing(false);
    }

    public void completeLoadMore() {
        mLoadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    private void checkLoadMore(int dy) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        View last = getChildAt(getChildCount() - 1);
        if (mLoadingListener != null && mLoadMoreEnabled && !mNoMore && !mLoadingMore && last != null
                && getChildAdapterPosition(last) == count - 1 && canScrollVertically(-1)
                && (dy > 0 || count != mLoadedAt)) {
            mLoadingMore = true;
            mLoadedAt = count;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        float y = e.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = y;
        }
        if (!mRefreshEnabled || mRefreshing || mLoadingListener == null
                || (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)) {
            return super.onTouchEvent(e);
        }
        if (mHeader.getParent() == null || mHeader.getTop() < 0) {
            // Not at the top yet (the header row is off screen; at height 0 it does not count as
            // shown for canScrollVertically): a pull starts from where the list reaches it.
            mDownY = y;
            return super.onTouchEvent(e);
        }
        int pull = (int) (y - mDownY) / 2;
        if (action == MotionEvent.ACTION_MOVE) {
            mHeader.setVisibleHeight(pull);
            return pull > 0 || super.onTouchEvent(e);
        }
        if (pull <= 0) {
            return super.onTouchEvent(e);
        }
        if (pull >= mHeader.mHeight) {
            mRefreshing = true;
            mHeader.setRefreshing(true);
            mLoadingListener.onRefresh();
        } else {
            mHeader.setVisibleHeight(0);
        }
        // Ends the list's own drag without a fling.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter<ViewHolder> mInner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            mInner = adapter;
            mInner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : mInner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new ViewHolder(mHeader) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                mInner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
