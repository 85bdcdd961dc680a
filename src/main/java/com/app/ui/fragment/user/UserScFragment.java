/*
 * Lists the works the user has collected and lets one be removed from the collection. A delete tap
 * stores the row and asks the hosting BaseActivity to send a DELETE on that work's collection
 * path. onEventMainThread removes the stored row when the matching confirmation arrives, or
 * reloads the whole list on an add event. EventBus registration lasts from init to onDestroy.
 */
package com.app.ui.fragment.user;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.works.WorksListBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.ui.adapter.user.UserScAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConstant;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收藏
 */
public class UserScFragment extends RecyclerViewBaseRefreshFragment<WorksListBean> {
    public UserScFragment() {
        setViewId(R.layout.app_include_swipemenu_recycleview_layout);
    }
    /**
     * Row index of the pending uncollect, reset to -1 after each event handled here.
     */
    private int mDeletePosition = -1;

    @Override
    protected void init() {
        // Registered before the list is set up, so no confirmation can arrive unseen.
        EventBus.getDefault().register(this);
        // The adapter has to exist before super.init() runs.
        mSuperBaseAdapter= new UserScAdapter(getActivity());
        super.init();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperBaseAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter superBaseAdapter, View view, int position) {
                if(view.getId()==R.id.btDelete){
                    mDeletePosition = position;
                    ((BaseActivity)getActivity()).sendLikeSharedAndOther(HttpUrls.Works+"/"+((UserScAdapter)mSuperBaseAdapter).getItem(position).getID()+"/Collection",4, RequestMethod.DELETE);
                }
            }
        });
    }

    @Override
    protected void emptyLayoutClick() {
        // Switches to view state 3, then reloads from the first page.
        isVisableView(3);
        onRefresh();
        super.emptyLayoutClick();
    }

    @Override
    protected void requestData() {

        // Page suffix from getCurrentPage(0) is added after "/Collection"; the answer is parsed as
        // a list of WorksListBean.
        AppRequest<List<WorksListBean>> req = new AppRequest<>(HttpUrls.Works+"/Collection"+ getCurrentPage(0));
        req.setTypeToke(new TypeToken<List<WorksListBean>>() {
        });
        request(HttpUrls.Req_Video, req, this);
    }

    @Override
    public void onItemClick(View view, WorksListBean item, int position) {
        // The clicked row is also recorded as pending, so an EVENT_DELETE_SC that arrives later
        // removes that row.
        mDeletePosition = position;
        Intent in = new Intent();
        in.putExtra("id", item.getID());
        startMyActivity(in, WorkDetailActivity.class);
        super.onItemClick(view, item, position);
    }
    public void onEventMainThread(AppConstant event) {
        // Example: with three rows and row 0 pending, two rows remain and the list is redrawn;
        // emptying the list switches to view state 1.
        if(event.type==AppConstant.EVENT_DELETE_SC && mDeletePosition >= 0){
            mSuperBaseAdapter.mData.remove(mDeletePosition);
            if(mSuperBaseAdapter.mData.size()==0){
                isVisableView(1);
            }else {
                mSuperBaseAdapter.notifyDataSetChanged();
            }
        }else if(event.type == AppConstant.EVENT_DELETE_ADD){
            // An add event reloads everything rather than inserting one row, since the new item's
            // place in the list is not known here.
            onRefresh();
        }else {
            // Other events leave the pending row as it is; a 9002 with no row selected removes none.
            return;
        }
        // Reached only after a removal or a reload, so the pending index is cleared in both cases.
        mDeletePosition =-1;
    }
    @Override
    public void onDestroy() {
        // Balances the register call in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
