/*
 * Binds each work in the list to an item_video row. The media area takes its height from
 * UtilsSize, which VideoBaseActivity sets from the screen width. It shows the video cover with a
 * play icon when there is a video URL, or else the first picture without the icon, or else
 * nothing. The video URL is stored as the tag of showview, and showview clicks go to the adapter's
 * item-child callback. Author, time, title, four counts and an optional type label fill the rest
 * of the row.
 */
package com.app.ui.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ThisAppApplication;
import com.app.bean.user.UserInfoBean;
import com.app.bean.works.WorkVedioBean;
import com.app.bean.works.WorksListBean;
import com.app.ui.view.video.UtilsSize;
import com.app.utils.AppConfig;
import com.app.utils.StringUtil;
import com.app.utils.ViewFindUtils;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.jxnews.jxhgs.R;

import java.util.List;

public class ListVideoAdapter extends SuperBaseAdapter<WorksListBean> {

    /**
     * Set and read back through setPlayClick and getPlayClick; convert does not call it.
     */
    private onPlayClick playclick;

    public ListVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public WorksListBean getItem(int pisition) {
        return super.getItem(pisition);
    }


    public onPlayClick getPlayClick() {
        return playclick;
    }

    public void setPlayClick(onPlayClick playclick) {
        this.playclick = playclick;
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksListBean item, int position) {
        // The height is set again on every bind from the shared value, so every row uses the
        // height that the activity computed, for example 610 px on a 1080 px wide screen. The
        // layout's parent must be a RelativeLayout, or the cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.layout).getLayoutParams();
        layoutParams.height = UtilsSize.getVideoHeight();
        holder.getView(R.id.layout).setLayoutParams(layoutParams);

        WorkVedioBean vedio = item.getVideo();
        List<String> pic = item.getPictures();
        // A video with a non-empty URL takes priority over pictures. Its URL goes on showview's
        // tag so that the click handling can find what to play.
        if (vedio != null && !StringUtil.isEmptyString(vedio.getUrl())) {
            String face = vedio.getFace();
            holder.getView(R.id.image_play).setVisibility(View.VISIBLE);
            holder.getView(R.id.showview).setTag(vedio.getUrl());
            ThisAppApplication.downLoadImage(face, (ImageView) holder.getView(R.id.image_bg));
            holder.getView(R.id.layout).setVisibility(View.VISIBLE);
        } else if (pic != null && pic.size() > 0) {
            holder.getView(R.id.image_play).setVisibility(View.GONE);
            String face = pic.get(0);
            // The tag is cleared so that a recycled row which last showed a video does not keep
            // that video's URL.
            holder.getView(R.id.showview).setTag(null);
            ThisAppApplication.downLoadImage(face, (ImageView) holder.getView(R.id.image_bg));
            holder.getView(R.id.layout).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.layout).setVisibility(View.GONE);
        }

        UserInfoBean user = item.getAuthor();
        // With no author, the face and nickname views are reset, so a recycled row shows no earlier
        // author.
        if (user != null) {
            ThisAppApplication.displayUserFace(user.getFace(), (ImageView) holder.getView(R.id.user_center_face_id));
            holder.setText(R.id.video_item_uname_id, user.getNick());
        } else {
            ThisAppApplication.displayUserFace(null, (ImageView) holder.getView(R.id.user_center_face_id));
            holder.setText(R.id.video_item_uname_id, "");
        }
        holder.setText(R.id.video_item_time_id, AppConfig.getLongTime(item.getIntime(), "yyyy-MM-dd HH:mm"));
        holder.setText(R.id.video_item_content_id, item.getTitle());
        // Appending to an empty string turns each count into text, so a like count of 12 is shown
        // as "12".
        holder.setText(R.id.video_item_zan_num, "" + item.getLikeCount());
        holder.setText(R.id.video_item_kan_num, "" + item.getView());
        holder.setText(R.id.video_item_pl_num, "" + item.getCommentCount());
        holder.setText(R.id.video_item_fx_num, "" + item.getShareCount());

        // The base handler routes the showview click to the adapter's item-child callback.
        holder.setOnClickListener(R.id.showview, new OnItemChildClickListener());

        // Types 1, 2 and 3 each show their own fixed label. Any other value hides it. Each branch
        // sets visibility again because a recycled row may have hidden the label earlier.
        int type = item.getType();
        if (type == 1) {
            holder.getView(R.id.item_video_type_id).setVisibility(View.VISIBLE);
            holder.setText(R.id.item_video_type_id, "短文章");
        } else if (type == 2) {
            holder.setText(R.id.item_video_type_id, "小故事");
            holder.getView(R.id.item_video_type_id).setVisibility(View.VISIBLE);
        } else if (type == 3) {
            holder.setText(R.id.item_video_type_id, "微视频");
            holder.getView(R.id.item_video_type_id).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.item_video_type_id).setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container first so that repeated calls replace the tags instead of stacking them.
     * It then inflates one tag view per string, and every TextView shares one LayoutParams with a
     * space_8 left margin. An empty list leaves the container empty.
     */
    private void setTagView(List<String> ls, LinearLayout view) {
        view.removeAllViews();
        LayoutInflater ly = LayoutInflater.from(ThisAppApplication.getInstance());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ThisAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.space_8);
        for (int i = 0; i < ls.size(); i++) {
            View v = ly.inflate(R.layout.item_video_type_layout, null);
            TextView txt = (TextView) ViewFindUtils.find(v, R.id.video_type_id);
            txt.setLayoutParams(lp);
            txt.setText(ls.get(i));
            view.addView(v);
        }
    }

    @Override
    protected int getItemViewLayoutId(int position, WorksListBean item) {
        // Every item uses the same layout, so the list has a single view type.
        return R.layout.item_video;
    }

    /**
     * Receives the row position and the RelativeLayout that the player belongs in.
     */
    public interface onPlayClick {
        public void onPlayclick(int position, RelativeLayout v);
    }
}
