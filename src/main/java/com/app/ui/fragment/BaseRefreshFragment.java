/*
 * Holds the paging state for list fragments, which starts at page 1 with 20 per page. It also
 * builds the pageSize and pageIndex query, for example "?pageSize=20&pageIndex=1".
 */
package com.app.ui.fragment;

import java.util.List;

public abstract class BaseRefreshFragment<T> extends BaseFragment<List<T>> {

    protected int pageIndex = 1;
    protected int pageSize = 20;//默认一页20个数据
    protected boolean isRefresh = true;//用于区分是刷新还是加载跟多
    protected boolean isFirst = true;

    public void setIsFirst(boolean fir) {
        isFirst = fir;
    }

    /**
     * 拼接刷新分页
     *
     * @param pram value!=0的时候拼接&否则为？号
     */
    protected String getCurrentPage(int pram) {
        return pram != 0 ? "&pageSize=" + pageSize + "&pageIndex=" + pageIndex : "?pageSize=" + pageSize + "&pageIndex=" + pageIndex;
    }
}
