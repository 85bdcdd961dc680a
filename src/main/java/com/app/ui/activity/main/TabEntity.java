/*
 * Fixed tab data for the tab layout library. It holds a title plus selected and unselected icon
 * values, which are set once in the constructor and returned unchanged by the three interface
 * getters.
 */
package com.app.ui.activity.main;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 底部导航、注册类型的Tab
 */
public class TabEntity implements CustomTabEntity {
    private String mTitle;
    private int mSelectedIcon;
    private int mUnSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectedIcon;
    }
}
