/*
 * A pull-to-refresh list over RecyclerViewFinal inside a PtrClassicFrameLayout. Pulling calls
 * onRefresh, which asks for page 1 as a replacement. Load-more calls loadMore, which asks for the
 * next page to append. Both call requestData, which the subclass overrides to send its request.
 * onSucceed updates the empty state, ends both spinners, fills the adapter and decides whether
 * more pages exist. onFailed rolls the page number back.
 */
package com.app.ui.fragment;

import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.OnDefaultRefreshListener;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.PtrClassicFrameLayout;
import cn.finalteam.loadingviewfinal.PtrFrameLayout;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.app.ui.view.EmptyLayout;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public abstract class MyRecyclerViewRefreshFragment<T> extends BaseRefreshFragment<T> implements OnLoadMoreListener {

    /**
     * 数据加载成功后，initRequest不再自动刷新
     */
    protected boolean isNotify;
    protected RecyclerViewFinal mRecyclerView;
    protected PtrClassicFrameLayout mPtrClassicFrameLayout;
    protected SuperBaseAdapter<T> mSuperBaseAdapter;
    protected boolean isCanRefresh = true;


    @Override
    protected void init() {
        // This replaces BaseFragment's lookups with view_holder_id. The pull frame is also
        // mSuccessView, so the empty-state codes hide or show the whole list.
        mEmptyLayout = (EmptyLayout) mView.findViewById(R.id.error_layout);
        mSuccessView = mView.findViewById(R.id.view_holder_id);
        mRecyclerView = (RecyclerViewFinal) mView.findViewById(R.id.recyclerview_list_id);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.view_holder_id);

        mRecyclerView.setOnLoadMoreListener(this);
        // mSuperBaseAdapter must already be assigned when init runs, during onActivityCreated.
        mRecyclerView.setAdapter(mSuperBaseAdapter);
        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // The click position is used directly as the index into the adapter's data.
                itemClick(mSuperBaseAdapter.mData.get(position), position);
            }
        });
        mPtrClassicFrameLayout.setOnRefreshListener(new OnDefaultRefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        mPtrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        // Shows the loading state until the first response arrives.
        isVisableView(3);
    }

    protected void itemClick(T data, int position) {

    }

    @Override
    public void onSucceed(int what, Response<List<T>> response) {
        // isNotify is set to true before this method returns. After any success, initRequest
        // therefore stops triggering automatic refreshes.
        isNotify = false;
        List<T> data = response.get();
        // The empty state is decided only on refresh, so an empty load-more page keeps the rows
        // already shown.
        if (isRefresh) {
            if (data != null && data.size() > 0) {
                isVisableView(0);
            } else {
                isVisableView(1);
            }
        }
        isNotify = true;
        mRecyclerView.onLoadMoreComplete();
        mPtrClassicFrameLayout.onRefreshComplete();
        if (data != null) {
            if (data.size() > 0) {
                // Example: a refresh that returns 20 rows clears the list, adds them and keeps
                // load-more on. A later page of 7 is appended, and since 7 < 20 load-more turns
                // off.
                if (isRefresh) {
                    mSuperBaseAdapter.clearAll();
                }
                isRefresh = true;
                if (data.size() < pageSize) {//获取数据小于pageSize代表全部获取完啦
                    mRecyclerView.setHasLoadMore(false);
                } else
                    mRecyclerView.setHasLoadMore(true);
                mSuperBaseAdapter.addData(data);

            } else {
                // An empty page ends paging and calls the noThisData hook.
                mRecyclerView.setHasLoadMore(false);
                noThisData();
            }

        } else {
            noThisData();
        }
        super.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<List<T>> response) {
        if (isRefresh)
            isVisableView(2);
        // This undoes the increment from loadMore so that a retry asks for the same page. For
        // example, a failed page 3 leaves pageIndex at 2, and the next loadMore asks for 3 again.
        // It never drops below 1.
        pageIndex = pageIndex != 1 ? pageIndex - 1 : 1;
        if (mRecyclerView != null) {
            mPtrClassicFrameLayout.onRefreshComplete();
            mRecyclerView.onLoadMoreComplete();
        }
        super.onFailed(what, response);
    }

    protected void noThisData() {
    }

    @Override
    protected void emptyLayoutClick() {
        super.emptyLayoutClick();
    }

    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void loadMore() {
        isRefresh = false;
        pageIndex++;
        requestData();
    }

    /**
     * Starts the frame's automatic refresh 500 ms later, which goes through the refresh listener
     * to onRefresh. Handler() binds to the calling thread's looper, so this must be called on a
     * thread that has one.
     */
    @Override
    public void initRequest() {
        if (!isNotify)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrClassicFrameLayout.autoRefresh();
                }
            }, 500);
    }
}
