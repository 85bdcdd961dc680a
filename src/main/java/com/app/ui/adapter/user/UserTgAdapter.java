/*
 * Binds the user's submitted works into swipeable rows. Each row shows the author, the posting
 * time to the minute, a type label chosen from item.getType() and the title. It also shows four
 * counts: likes, views, comments and shares. Delete taps go through the base adapter's child-click
 * listener.
 */
package com.app.ui.adapter.user;

import android.content.Context;
import android.widget.ImageView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserInfoBean;
import com.app.bean.works.WorksListBean;
import com.app.utils.AppConfig;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.csh.pullrecycleview.recycleview.swipemenu.SuperSwipeMenuLayout;
import com.jxnews.jxhgs.R;

/**
 * 用户投稿
 */
public class UserTgAdapter extends SuperBaseAdapter<WorksListBean> {

    public UserTgAdapter(Context context) {
        super(context);
    }

    @Override
    public WorksListBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksListBean item, int position) {
        SuperSwipeMenuLayout superSwipeMenuLayout = (SuperSwipeMenuLayout) holder.itemView;
        // Swipe is enabled on each bind so the delete button under the row can be exposed.
        superSwipeMenuLayout.setSwipeEnable(true);
        UserInfoBean wUser = item.getAuthor();

        // With no author, the name and face views are left untouched.
        if (wUser != null) {
            holder.setText(R.id.video_item_uname_id, wUser.getNick());
            ThisAppApplication.displayUserFace(wUser.getFace(), (ImageView) holder.getView(R.id.user_center_face_id));
        }
        holder.setText(R.id.video_item_time_id, AppConfig.getLongTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
        int type = item.getType();
        // Type 1 is short article and 2 is short story (the group IDs a work is posted under). Any
        // other value, including an unknown one, is labelled as micro video.
        if (type == 1) {
            holder.setText(R.id.video_type_txt_id, "短文章");
        } else if (type == 2) {
            holder.setText(R.id.video_type_txt_id, "小故事");
        } else {
            holder.setText(R.id.video_type_txt_id, "微视频");
        }
        holder.setOnClickListener(R.id.btDelete, new OnItemChildClickListener());
        holder.setText(R.id.video_item_content_id, item.getTitle());
        // Appending an empty string turns each count into text; for example, 12 likes shows as
        // "12".
        holder.setText(R.id.video_item_zan_num, item.getLikeCount() + "");
        holder.setText(R.id.video_item_kan_num, item.getView() + "");
        holder.setText(R.id.video_item_pl_num, item.getCommentCount() + "");
        holder.setText(R.id.video_item_fx_num, item.getShareCount() + "");
    }

    @Override
    protected int getItemViewLayoutId(int position, WorksListBean item) {
        return R.layout.user_tg_item_layout;
    }
}
