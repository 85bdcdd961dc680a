// Replacement for the LoadingViewFinal widgets (not served by any registry): RecyclerView with
// load-more at the last row and a row click callback (no header or footer rows).
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewFinal extends RecyclerView {

    private OnLoadMoreListener mOnLoadMoreListener;
    private HeaderAndFooterRecyclerViewAdapter.OnItemClickListener mOnItemClickListener;
    private boolean mHasLoadMore;
    private boolean mLoading;
    /**
     * Row count when load-more last fired: a relayout alone does not fire it again.
     */
    private int mLoadedAt = -1;

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore(dy);
            }
        });
        // Rows get the click listener as they are attached (it replaces one the adapter set).
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (mOnItemClickListener != null) {
                    view.setOnClickListener(v -> {
                        int position = getChildAdapterPosition(v);
                        if (position != NO_POSITION) {
                            mOnItemClickListener.onItemClick(getChildViewHolder(v), position);
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnItemClickListener(HeaderAndFooterRecyclerViewAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        mHasLoadMore = hasLoadMore;
    }

    public void onLoadMoreComplete() {
        mLoading = false;
    }

    private void checkLoadMore(int dy) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        View last = getChildAt(getChildCount() - 1);
        if (mOnLoadMoreListener != null && mHasLoadMore && !mLoading && last != null
                && getChildAdapterPosition(last) == count - 1 && canScrollVertically(-1)
                && (dy > 0 || count != mLoadedAt)) {
            mLoading = true;
            mLoadedAt = count;
            mOnLoadMoreListener.loadMore();
        }
    }
}
