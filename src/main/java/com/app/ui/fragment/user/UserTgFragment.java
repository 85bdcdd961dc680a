/*
 * Lists the works the user has published and lets one be deleted. A delete tap records the row and
 * asks the hosting BaseActivity to send a DELETE for that work. The row is removed only when
 * EVENT_DELETE_TG arrives through EventBus, which the fragment listens to from init until
 * onDestroy.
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
import com.app.ui.adapter.user.UserTgAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConstant;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 发布
 */
public class UserTgFragment extends RecyclerViewBaseRefreshFragment<WorksListBean> {
    public UserTgFragment() {
        setViewId(R.layout.app_include_swipemenu_recycleview_layout);
    }
    /**
     * Row index of the pending delete; -1 when none is pending.
     */
    private int mDeletePosition = -1;
    @Override
    protected void init() {
        // Registers before the base setup, so confirmations can be handled as soon as rows exist.
        EventBus.getDefault().register(this);
        setIsFirst(true);
        // The adapter is assigned before super.init(), which runs after the setIsFirst flag has
        // been set.
        mSuperBaseAdapter = new UserTgAdapter(getActivity());
        super.init();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperBaseAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter superBaseAdapter, View view, int position) {
                if(view.getId()==R.id.btDelete){
                    mDeletePosition = position;
                    ((BaseActivity)getActivity()).sendLikeSharedAndOther(HttpUrls.Works+"/"+((UserTgAdapter)mSuperBaseAdapter).getItem(position).getID(),6, RequestMethod.DELETE);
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
        // The user's works come from the Works path itself plus the page suffix, parsed as a list
        // of WorksListBean.
        AppRequest<List<WorksListBean>> req = new AppRequest<>(HttpUrls.Works +  getCurrentPage(0));
        req.setTypeToke(new TypeToken<List<WorksListBean>>() {
        });
        request(HttpUrls.Req_Video, req, this);
    }

    @Override
    public void onItemClick(View view, WorksListBean item, int position) {
        // Opens the detail screen, passing the tapped work's ID under "id".
        Intent in = new Intent();
        in.putExtra("id", item.getID());
        startMyActivity(in, WorkDetailActivity.class);
        super.onItemClick(view, item, position);
    }
    public void onEventMainThread(AppConstant event) {
        if(event.type==AppConstant.EVENT_DELETE_TG && mDeletePosition >= 0){
            // Example: with four rows and row 2 pending, three rows stay and the list is redrawn;
            // removing the last row switches to view state 1.
            mSuperBaseAdapter.mData.remove(mDeletePosition);
            mDeletePosition = -1;
            if(mSuperBaseAdapter.mData.size()==0){
                isVisableView(1);
            }else {
                mSuperBaseAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onDestroy() {
        // Balances the register call in init, so a destroyed fragment stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
