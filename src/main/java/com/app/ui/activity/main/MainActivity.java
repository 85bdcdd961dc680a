/*
 * Main screen with three bottom tabs, works, release and my, whose fragments are shown in
 * R.id.main_content. The int extra "main_child" picks a page in the works fragment's view pager.
 * On first creation the page is set after a 200 ms delay, and on a new intent it is set at once.
 * The activity also forwards result 1002 to the release fragment, turns click types 4 to 6 into
 * EventBus events, and exits the app on back.
 */
package com.app.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.app.ui.fragment.VideoBaseActivity;
import com.app.ui.fragment.main.JxHgsMainMyFragment;
import com.app.ui.fragment.main.JxHgsMainReleaseFragment;
import com.app.ui.fragment.main.JxHgsMainWorksFragment;
import com.app.utils.AppConstant;
import com.app.utils.ExitApplication;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jxnews.jxhgs.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainActivity extends VideoBaseActivity<String> {
    private CommonTabLayout mTabLay;
    /**
     * Both icon arrays line up by index with mTitles: index 0 is works, 1 is release, 2 is my.
     */
    private int[] mUnSelectIcon = {R.drawable.main_works_icon, R.drawable.main_release_icon, R.drawable.main_my_icon};
    private int[] mSelectIcon = {R.drawable.main_works_iconjh, R.drawable.main_release_icon_jh, R.drawable.main_my_icon_jh};
    /**
     * The order is fixed by initTab. Index 0 is cast to the works fragment and index 1 to the
     * release fragment elsewhere in this class.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] mTitles = {"作品", "发布", "我的"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * The override neither writes to outState nor calls super, so no instance state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // The base class's setup runs before initTab, which then asks it for the video play view.
        super.onActivityCreate(savedInstanceState);
        initTab();
        updateVersion(false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is required so that setWorkPosition, which reads getIntent, sees the new
        // "main_child" extra.
        setIntent(intent);
        // false applies the page at once, because the fragments already exist from
        // onActivityCreate.
        setWorkPosition(false);
        super.onNewIntent(intent);
    }

    private void initTab() {
        // The tabs and fragments are built only once. On later calls the layout just returns to
        // tab 0.
        if (mTabLay == null) {
            mTabLay = findView(R.id.jxhgs_main_buttom_id);
            for (int i=0;i<mTitles.length;i++){
                TabEntity tab=new TabEntity(mTitles[i],mSelectIcon[i],mUnSelectIcon[i]);
                mTabEntities.add(tab);
            }
            JxHgsMainWorksFragment works=new JxHgsMainWorksFragment();
            fragments.add(works);
            fragments.add(new JxHgsMainReleaseFragment());
            fragments.add(new JxHgsMainMyFragment());
            mTabLay.setTabData(mTabEntities,this,R.id.main_content,fragments);
            // The works fragment receives the player view after setTabData has attached the
            // fragments.
            works.setVideoPlayView(getVideoPlayView());
            mTabLay.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {

                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        } else mTabLay.setCurrentTab(0);
        // true delays the page change, because the works fragment has only just been added.
        setWorkPosition(true);
    }

    /**设置viewpager 位置*/
    private void setWorkPosition(boolean isstart){
        // -1 means no page was requested. For example, main_child=2 calls setViewPagerPosition(2)
        // on the works fragment.
        final int childPos=getIntent().getIntExtra("main_child",-1);
        if(childPos>=0&&fragments.get(0)!=null){
            if (!isstart){
                ((JxHgsMainWorksFragment)fragments.get(0)).setViewPagerPosition(childPos);
            }else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((JxHgsMainWorksFragment)fragments.get(0)).setViewPagerPosition(childPos);
                    }
                },200);
            }
        }
    }

    @Override
    protected int getActivitylayout() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected String getTitleText() {
        return "江西好故事";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1002 is passed to the release fragment at index 1. super
        // runs for every result.
        if (resultCode==RESULT_OK&&requestCode==1002){
            ((JxHgsMainReleaseFragment)fragments.get(1)).onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void backPressed() {
        // Back does not simply close this activity; it hands control to ExitApplication.exit.
        ExitApplication.exit(this);
    }

    @Override
    protected void clickLikeCall(int type) {
        // Types 4, 5 and 6 post EVENT_DELETE_SC, EVENT_DELETE_PL and EVENT_DELETE_TG. Every type,
        // these included, also reaches super.
        if (type==4) EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_DELETE_SC));
        else if (type==5) EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_DELETE_PL));
        else if (type==6) EventBus.getDefault().post(new AppConstant().setType(AppConstant.EVENT_DELETE_TG));
        super.clickLikeCall(type);
    }
}
