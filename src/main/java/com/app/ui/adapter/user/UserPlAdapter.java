/*
 * Binds the signed-in user's comments into swipeable rows, each showing the comment's time to the
 * minute, its text and the title of the work it belongs to. Name and face are read from
 * SharedPreferencesUtil rather than from the item, so every row shows the same stored user. Delete
 * taps are routed through the base adapter's child-click listener rather than handled here.
 */
package com.app.ui.adapter.user;

import android.content.Context;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserCommentBean;
import com.app.bean.works.WorksListBean;
import com.app.utils.AppConfig;
import com.app.utils.sharepreferences.SharedPreferencesUtil;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.jxnews.jxhgs.R;

/**
 * 用户评论
 */
public class UserPlAdapter extends SuperBaseAdapter<UserCommentBean> {
    @Override
    public UserCommentBean getItem(int position) {
        return super.getItem(position);
    }

    public UserPlAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserCommentBean item, int position) {
        SuperSwipeMenuLayout superSwipeMenuLayout = (SuperSwipeMenuLayout) holder.itemView;
        // Swipe is switched on for each row so the delete button under it can be exposed.
        superSwipeMenuLayout.setSwipeEnable(true);
        // The nick comes from the stored user, not the comment, so it is the same in every row.
        holder.setText(R.id.video_item_uname_id, SharedPreferencesUtil.getInstance().getUserNick());
        ThisAppApplication.displayUserFace(SharedPreferencesUtil.getInstance().getUserFace(), (ImageView) holder.getView(R.id.user_center_face_id));
        holder.setText(R.id.video_item_time_id, AppConfig.getLongTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.video_item_content_id, item.getContent());
        WorksListBean work = item.getWorks();
        // When the work is missing, the title is cleared.
        if (work != null) {
            holder.setText(R.id.video_item_wz_id, work.getTitle());
        } else {
            holder.setText(R.id.video_item_wz_id, "");
        }
        // A new listener is attached on each bind, replacing the one from the row's earlier item.
        holder.setOnClickListener(R.id.btDelete, new OnItemChildClickListener());
    }

    @Override
    protected int getItemViewLayoutId(int position, UserCommentBean item) {
        return R.layout.user_pl_item_layout;
    }

}
