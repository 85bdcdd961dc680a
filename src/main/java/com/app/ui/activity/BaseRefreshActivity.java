/*
 * Paging state for list screens whose data is a List of T. Subclasses read and change these fields
 * as they refresh or load more.
 */
package com.app.ui.activity;

import java.util.List;

/**
 * 分页列表页面基类：pageIndex从1开始，isRefresh区分刷新还是加载更多
 */
public abstract class BaseRefreshActivity<T> extends BaseActivity<List<T>> {

    protected int pageIndex = 1;
    protected int pageSize = 20;//默认一页20个数据
    protected boolean isRefresh = true;//用于区分是刷新还是加载跟多
}
