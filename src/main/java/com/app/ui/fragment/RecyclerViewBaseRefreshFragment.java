/*
 * The same paging flow as the other refresh fragments, but using a SuperRecyclerView that handles
 * its own refresh and load-more gestures through the LoadingListener callbacks. view_holder is the
 * recycler view itself, and it is also the content view that isVisableView toggles. The first load
 * happens through initRequest only while isFirst is true, and the first success clears isFirst.
 */
package com.app.ui.fragment;

import android.view.View;

import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.SuperRecyclerView;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public abstract class RecyclerViewBaseRefreshFragment<T> extends BaseRefreshFragment<T> implements
        SuperRecyclerView.LoadingListener, SuperBaseAdapter.OnItemClickListener<T> {

    protected SuperRecyclerView mRecyclerView;
    protected SuperBaseAdapter<T> mSuperBaseAdapter;

    @Override
    protected void init() {
        mRecyclerView = (SuperRecyclerView) mView.findViewById(R.id.view_holder);
        // Registering the click listener below also needs the adapter, so the subclass should
        // assign it before init runs.
        if (mSuperBaseAdapter != null && mRecyclerView != null)
            mRecyclerView.setAdapter(mSuperBaseAdapter);
        if (mRecyclerView != null) {
            mRecyclerView.setRefreshEnabled(true);
            mRecyclerView.setLoadMoreEnabled(true);
            mRecyclerView.setLoadingListener(this);
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setLoadingMoreProgressStyle(0);
            mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
            mSuperBaseAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void initRequest() {
        // isFirst stays true until a success, so repeated calls before then refresh again.
        // setIsFirst(false) skips the automatic load.
        if (isFirst) {
            isVisableView(3);
            onRefresh();
        }
        super.initRequest();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        pageIndex++;
        requestData();
    }

    @Override
    public void onSucceed(int what, Response<List<T>> response) {
        // Cleared even when the page is empty, so later initRequest calls do not reload.
        isFirst = false;
        mRecyclerView.completeLoadMore();
        mRecyclerView.completeRefresh();
        List<T> data = response.get();
        if (isRefresh) {
            if (data != null && data.size() > 0) {
                isVisableView(0);
            } else {
                isVisableView(1);
            }
        }
        if (data != null) {
            if (data.size() > 0) {
                if (isRefresh) {
                    mSuperBaseAdapter.clearAll();
                }
                isRefresh = true;
                // Fewer rows than pageSize means this was the last page, so load-more is turned
                // off.
                if (data.size() < pageSize) {//获取数据小于pageSize代表全部获取完啦
                    mRecyclerView.setNoMore(true);
                    mRecyclerView.setLoadMoreEnabled(false);
                } else {
                    mRecyclerView.setNoMore(false);
                    mRecyclerView.setLoadMoreEnabled(true);
                }
                mSuperBaseAdapter.addData(data);
            } else {
                // An empty page ends paging but leaves the current rows in place.
                mRecyclerView.setNoMore(true);
                mRecyclerView.setLoadMoreEnabled(false);
            }

        }
        super.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<List<T>> response) {
        // The error state is shown only for a refresh while the list has no rows, so a failed
        // refresh keeps earlier rows on screen.
        if (isRefresh && mSuperBaseAdapter.getItemCount() == 0)
            isVisableView(2);
        pageIndex = pageIndex != 1 ? pageIndex - 1 : 1;
        if (mRecyclerView != null) {
            mRecyclerView.completeLoadMore();
            mRecyclerView.completeRefresh();
        }
        super.onFailed(what, response);
    }

    @Override
    public void onItemClick(View view, T item, int position) {

    }
}
