/*
 * A paged list screen built on SuperRecyclerView, with pull-to-refresh and load-more. onRefresh
 * and onLoadMore only set isRefresh and pageIndex; neither sends a request here. onSucceed then
 * either replaces or extends the adapter's data and chooses the empty view. The recycler is looked
 * up under view_holder, the same id BaseActivity uses for its success view, so isVisableView shows
 * and hides this list.
 */
package com.app.ui.activity;

import android.os.Bundle;

import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public abstract class RecyclerViewBaseRefreshActivity<T> extends BaseRefreshActivity<T> implements SuperRecyclerView.LoadingListener {

    protected SuperRecyclerView mRecyclerView;
    protected SuperBaseAdapter<T> mSuperBaseAdapter;

    protected void onActivityCreate(Bundle savedInstanceState) {
        mRecyclerView = findView(R.id.view_holder);
        // The adapter is attached only if the subclass assigned mSuperBaseAdapter before this
        // method runs.
        if (mSuperBaseAdapter != null) {
            mRecyclerView.setAdapter(mSuperBaseAdapter);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshEnabled(true);
            mRecyclerView.setLoadMoreEnabled(true);
            mRecyclerView.setLoadingListener(this);
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setLoadingMoreProgressStyle(0);
            mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Refresh restarts at page 1, while onLoadMore below asks for the next page index.
        pageIndex = 1;
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex = pageIndex + 1;
    }


    @Override
    public void onSucceed(int what, Response<List<T>> response) {
        mRecyclerView.completeLoadMore();
        mRecyclerView.completeRefresh();
        List<T> ls = response.get();
        /**
         * 是刷新时实现的回调
         */
        if (isRefresh) {
            // Only a refresh picks the success or no-data view. An empty load-more page leaves the
            // list and view unchanged.
            if (ls != null && ls.size() > 0) {
                isVisableView(0);//显示刷新视图
            } else {
                isVisableView(1);
            }
        }
        if (ls != null && ls.size() > 0) {
            if (isRefresh) {
                mSuperBaseAdapter.clearAll();
            }
            isRefresh = true;
            // A short page ends paging: with pageSize 10, a page of 4 items is appended and
            // load-more is switched off.
            if (ls.size() < pageSize) {
                mRecyclerView.setNoMore(true);
            }
            mSuperBaseAdapter.addData(ls);

        }
        super.onSucceed(what, response);
    }
}
