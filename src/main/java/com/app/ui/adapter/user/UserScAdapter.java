/*
 * Binds the user's saved works into swipeable rows, each showing the work's author nick and face,
 * its time to the minute and its title. A delete button in each row reports through the base
 * adapter's child-click listener.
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
 * 用户收藏
 */
public class UserScAdapter extends SuperBaseAdapter<WorksListBean> {

    public UserScAdapter(Context context) {
        super(context);
    }

    @Override
    public WorksListBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksListBean item, int position) {
        SuperSwipeMenuLayout superSwipeMenuLayout = (SuperSwipeMenuLayout) holder.itemView;
        // Swipe is enabled on every bind so the delete button under the row can be exposed.
        superSwipeMenuLayout.setSwipeEnable(true);
        UserInfoBean wUser = item.getAuthor();

        // With no author, the name and face are cleared, so a recycled row shows no earlier author.
        if (wUser != null) {
            holder.setText(R.id.video_item_uname_id, wUser.getNick());
            ThisAppApplication.displayUserFace(wUser.getFace(), (ImageView) holder.getView(R.id.user_center_face_id));
        } else {
            holder.setText(R.id.video_item_uname_id, "");
            ThisAppApplication.displayUserFace(null, (ImageView) holder.getView(R.id.user_center_face_id));
        }
        // Delete is handled by the base adapter's child-click listener, not in this class.
        holder.setOnClickListener(R.id.btDelete, new OnItemChildClickListener());
        holder.setText(R.id.video_item_time_id, AppConfig.getLongTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
        // The work's title is what fills the content field.
        holder.setText(R.id.video_item_content_id, item.getTitle());
    }

    @Override
    protected int getItemViewLayoutId(int position, WorksListBean item) {
        return R.layout.user_sc_item_layout;
    }
}
