/*
 * Base for fragments that inflate the layout given by mViewId once and keep reusing it.
 * onActivityCreated finds the error_layout EmptyLayout and the view_holder content view, then
 * calls the subclass's init, then wires the empty-layout tap. As an HTTP listener, it shows the
 * host's progress dialog in requestData and dismisses it on success or failure, and it passes
 * failures on to the host. The navigation, dialog and error helpers cast the host to BaseActivity,
 * so the fragment must live in one. The disk-cache helpers open, use and close the shared cache on
 * each call.
 */
package com.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.http.CallServer;
import com.app.http.HttpListener;
import com.app.ui.activity.BaseActivity;
import com.app.ui.view.EmptyLayout;
import com.app.utils.diskcache.cachemanager.DiskCacheManager;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;

public abstract class BaseFragment<T> extends Fragment implements HttpListener<T> {

    /**
     * Kept across view recreation, so the layout is inflated only once and later calls to
     * onCreateView return the same view.
     */
    protected View mView;
    protected int mViewId;
    private String mTitle;
    /**
     * Shown only when isVisableView is given 0; the other codes hide it.
     */
    protected View mSuccessView;//成功的控件占位view
    protected EmptyLayout mEmptyLayout;
    protected String mRequestType;

    private boolean isFistRequest;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * mViewId stays 0 until setViewId is called, and that must happen before onCreateView.
     */
    public BaseFragment() {
    }

    /**
     * The layout id must be set here or through setViewId before onCreateView, which inflates
     * it.
     */
    protected BaseFragment(int id) {
        mViewId = id;
    }

    protected void setViewId(int id) {
        mViewId = id;
    }

    /**
     * The null check lets request callbacks arrive after the fragment has detached without
     * failing.
     */
    protected void shouCustomProgressDialog() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).shouCustomProgressDialog();
    }

    protected void dissmisCustomProgressDialog() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).dissmisCustomProgressDialog();
    }

    /**
     * The base only shows the dialog. Subclasses override this to send their request, and
     * onSucceed or onFailed later dismiss the dialog.
     */
    protected void requestData() {//刷新Fragment
        shouCustomProgressDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up before init, so subclasses can rely on them there or replace
        // them. initEmptyLayout runs after init, so it wires whichever EmptyLayout init left in
        // place.
        mEmptyLayout = (EmptyLayout) mView.findViewById(R.id.error_layout);
        mSuccessView = mView.findViewById(R.id.view_holder);
        init();
        initEmptyLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView-->>" + mViewId);
        // Inflating only when mView is null is what lets the fragment reuse its view.
        if (mView == null) {
            mView = inflater.inflate(mViewId, container, false);
        }
        return mView;
    }

    /**
     * 初始化
     */
    protected abstract void init();

    /**
     * These navigation helpers do not check for null and need an attached BaseActivity host.
     */
    protected void startMyActivity(Class<?> cls) {
        ((BaseActivity) getActivity()).startMyActivity(cls);
    }

    protected void startMyActivity(Intent in, Class<?> cls) {
        ((BaseActivity) getActivity()).startMyActivity(in, cls);
    }

    public void startMyActivity(Intent in) {
        ((BaseActivity) getActivity()).startMyActivity(in);
    }

    public void click(View v) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void error(Response response) {
        ((BaseActivity) getActivity()).error(response);
    }

    /**
     * Codes: 0 shows the content, 1 shows no data, 2 shows a network error and 3 shows loading.
     * Codes 1 to 3 hide the content. Any other value, or a missing EmptyLayout, changes nothing.
     */
    protected void isVisableView(int type) {
        if (mEmptyLayout != null) {
            if (type == 0) {
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                mSuccessView.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                mSuccessView.setVisibility(View.GONE);
            } else if (type == 2) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mSuccessView.setVisibility(View.GONE);
            } else if (type == 3) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                mSuccessView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the user taps the empty layout. Subclasses can override it, for example to
     * retry.
     */
    protected void emptyLayoutClick() {
    }

    private void initEmptyLayout() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    emptyLayoutClick();
                }
            });
        }
    }

    /**
     * Hook for subclasses to start their first load; the base does nothing.
     */
    public void initRequest() {

    }

    /**
     * Marks the request with this fragment as its cancel sign, then queues it through the host
     * activity. The what value comes back unchanged in the callbacks so they can tell requests
     * apart.
     */
    public <E> void request(int what, Request<E> request, HttpListener<E> callback) {
        request.setCancelSign(this);
        CallServer.getRequestInstance().add((BaseActivity) getActivity(), what, request, callback, true, false);
    }

    /**
     * Subclasses handle the data first and then call this to dismiss the dialog.
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        dissmisCustomProgressDialog();
    }

    /**
     * Both the dialog dismiss and the error report need the activity; once the fragment is
     * detached there is nothing to report to.
     */
    @Override
    public void onFailed(int what, Response<T> response) {
        dissmisCustomProgressDialog();
        if (getActivity() != null)
            ((BaseActivity) getActivity()).error(response);
    }

    /**
     * Each call opens the cache for the host activity, does its one operation, and closes it
     * again, so no handle is kept between calls.
     */
    protected void putCache(String key, Serializable data) {
        DiskCacheManager.getInstance().open(getActivity());
        DiskCacheManager.getInstance().put(key, data);
        DiskCacheManager.getInstance().close();
    }

    /**
     * The caller picks E. If the stored object is of another type, the cast fails where the result
     * is assigned.
     */
    public <E> E getCache(String key) {
        DiskCacheManager.getInstance().open(getActivity());
        E e = DiskCacheManager.getInstance().getAsSerializable(key);
        DiskCacheManager.getInstance().close();
        return e;
    }
}
