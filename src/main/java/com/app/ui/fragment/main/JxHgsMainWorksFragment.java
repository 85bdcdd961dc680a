/*
 * Shows a tab strip of work groups, each tab paging to its own list fragment. init reuses the
 * group list cached under "main_group"; only when that cache is empty does it fetch the groups,
 * and onSucceed caches the answer and builds the tabs. initTop makes one MainWorksItemFragment per
 * group, handing each the shared VideoPlayView, then binds them to the ViewPager and
 * SlidingTabLayout. setVideoPlayView has to be called before initTop runs, or the children get
 * null. Both tab taps and page swipes start the chosen page's first load.
 */
package com.app.ui.fragment.main;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.bean.main.works.WorksGroup;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.fragment.BaseFragment;
import com.app.ui.fragment.MyRecyclerViewRefreshFragment;
import com.app.ui.fragment.work.MainWorksItemFragment;
import com.app.ui.view.NewsFragmentStatePagerAdapter;
import com.app.ui.view.video.VideoPlayView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面作品页面
 */
public class JxHgsMainWorksFragment extends BaseFragment<List<WorksGroup>> {
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragmengts;
    /**
     * Player handed on to every group page; it is read only when initTop builds the pages.
     */
    private VideoPlayView mVideoPlay;
    public void setVideoPlayView(VideoPlayView videoPlayView){
        mVideoPlay = videoPlayView;
    }
    public JxHgsMainWorksFragment() {
        setViewId(R.layout.main_fragment_works_layout);
    }

    @Override
    protected void init() {
        // With a cached list no request is sent, so the tabs come from the last successful fetch.
        List<WorksGroup> group = (List<WorksGroup>) getCache("main_group");
        if (group != null) {
            initTop(group);
        } else {
            requestData();
        }
    }

    @Override
    protected void requestData() {
        // The type token lets the request parse the JSON body as a list of WorksGroup; the answer
        // comes back to this fragment's onSucceed.
        AppRequest<List<WorksGroup>> req = new AppRequest<>(HttpUrls.Works + "/Group");
        req.setTypeToke(new TypeToken<List<WorksGroup>>() {
        });
        request(HttpUrls.Req_WorkGroup, req, this);
        // The base request step runs only after the group request has been queued.
        super.requestData();
    }

    /**
     * Builds one page per group, in server order, and loads only the first page at once.
     */
    private void initTop(List<WorksGroup> group) {

        mFragmengts = new ArrayList<Fragment>();
        // Example: three groups give three pages, with the tab titles and group ids in list order.
        for (int i = 0; i < group.size(); i++) {
            MainWorksItemFragment temp = new MainWorksItemFragment();
            temp.setVideoPlayView(mVideoPlay);
            temp.setmTitle(group.get(i).getName());
            temp.setGroupId(group.get(i).getID());
            mFragmengts.add(temp);
        }
        // Views are looked up here rather than in init, so mViewPager stays null until a group
        // list has arrived.
        mSlidingTabLayout = (SlidingTabLayout) mView.findViewById(R.id.main_tabtool_id);
        mViewPager = (ViewPager) mView.findViewById(R.id.main_viewpager_id);
        NewsFragmentStatePagerAdapter newsFragmentStatePagerAdapter = new NewsFragmentStatePagerAdapter(getChildFragmentManager(), mFragmengts);
        mViewPager.setAdapter(newsFragmentStatePagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
        // Tab taps and page changes both call initRequest, so a page loads when it is first
        // reached by either path.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ((MyRecyclerViewRefreshFragment) mFragmengts.get(position)).initRequest();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MyRecyclerViewRefreshFragment) mFragmengts.get(position)).initRequest();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the group count keeps every page alive once it has been created; with
        // three groups, none of the three is destroyed while swiping.
        mViewPager.setOffscreenPageLimit(group.size());
        // An empty group list has no first page to load.
        if (!mFragmengts.isEmpty())
            ((MyRecyclerViewRefreshFragment) mFragmengts.get(0)).initRequest();
    }

    /**
     * 设置当前页面
     *
     * @param i
     */
    public void setViewPagerPosition(int i) {
        // Calls that come before the tabs are built are ignored, not queued.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(i);
        }
    }

    @Override
    public void onSucceed(int what, Response<List<WorksGroup>> response) {

        // A null body leaves the tabs unbuilt and the cache untouched.
        if (response.get() != null) {
            // The list is cached before the tabs are built, so a later init skips the network.
            putCache("main_group", (ArrayList) response.get());
            initTop(response.get());
        }
        super.onSucceed(what, response);
    }

}
