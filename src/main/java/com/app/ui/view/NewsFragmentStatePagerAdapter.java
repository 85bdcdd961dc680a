/*
 * ViewPager adapter over a caller-supplied fragment list. getItem and getCount read the list
 * directly, and each page title comes from casting that fragment to BaseFragment.
 */
package com.app.ui.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.ui.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 作品分组的ViewPager适配器，标题取自各页面的getmTitle
 */
public class NewsFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragments;

    public NewsFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every fragment in the list must be a BaseFragment, or this cast throws
        // ClassCastException when the pager asks for a title.
        return ((BaseFragment) mFragments.get(position)).getmTitle();
    }
}
