/*
 * Lists the user's own comments and lets one be deleted from its row. Tapping a delete button
 * stores the row index and asks the hosting BaseActivity to send the DELETE. The row leaves the
 * list only when a matching EventBus event arrives in onEventMainThread. The fragment registers
 * with EventBus in init and unregisters in onDestroy.
 */
package com.app.ui.fragment.user;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.app.bean.user.UserCommentBean;
import com.app.http.HttpUrls;
import com.app.ui.AppRequest;
import com.app.ui.activity.BaseActivity;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.ui.adapter.user.UserPlAdapter;
import com.app.ui.fragment.RecyclerViewBaseRefreshFragment;
import com.app.utils.AppConstant;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.google.gson.reflect.TypeToken;
import com.jxnews.jxhgs.R;
import com.yolanda.nohttp.RequestMethod;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 评论
 */
public class UserPlFragment extends RecyclerViewBaseRefreshFragment<UserCommentBean> {
    public UserPlFragment() {
        setViewId(R.layout.app_include_swipemenu_recycleview_layout);
    }
    /**
     * Row index waiting for delete confirmation; -1 means none is pending.
     */
    private int mDeletePosition = -1;
    @Override
    protected void init() {
        // Registration comes first, so confirmations are received from the moment the list exists.
        EventBus.getDefault().register(this);
        // The adapter is assigned before super.init() so that it exists when the base setup runs.
        mSuperBaseAdapter = new UserPlAdapter(getActivity());
        super.init();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperBaseAdapter.setOnItemChildClickListener(new SuperBaseAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(SuperBaseAdapter superBaseAdapter, View view, int position) {
                if (view.getId() == R.id.btDelete) {
                    // The position is saved before the request goes out, because the confirmation
                    // event carries no row.
                    mDeletePosition = position;
                    ((BaseActivity) getActivity()).sendLikeSharedAndOther(HttpUrls.Works + "/Comment/" + ((UserPlAdapter) mSuperBaseAdapter).getItem(position).getID(), 5, RequestMethod.DELETE);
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

        // Page suffix from getCurrentPage(0) is appended to the comment path; the answer is parsed
        // as a list of UserCommentBean.
        AppRequest<List<UserCommentBean>> req = new AppRequest<>(HttpUrls.User + "/Comment" + getCurrentPage(0));
        req.setTypeToke(new TypeToken<List<UserCommentBean>>() {
        });
        request(1, req, this);
    }

    @Override
    public void onItemClick(View view, UserCommentBean item, int position) {
        // Opens the commented work, so the id passed is the work's ID and not the comment's.
        Intent in = new Intent();
        in.putExtra("id", item.getWorks().getID());
        startMyActivity(in, WorkDetailActivity.class);
        super.onItemClick(view, item, position);
    }

    /**
     * Event 9006 confirms a comment delete; one with no pending row removes none.
     */
    public void onEventMainThread(AppConstant event) {
        if (event.type == AppConstant.EVENT_DELETE_PL && mDeletePosition >= 0) {
            // Example: with two rows and row 1 pending, one row is left and the list is redrawn;
            // if the only row is removed, the size becomes 0 and view state 1 is shown instead.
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
        // Unregistering here balances the register call in init, so a destroyed fragment gets no
        // more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
