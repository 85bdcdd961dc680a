/*
 * Binds each CommentBean to a row that shows its text, the author's nick and face, and its date,
 * and sends taps on the row's share icon to the hosting WorkDetailActivity. Rows are inflated from
 * comment_item_layout in onCreateViewHolder and filled from mData by position in onBindViewHolder.
 */
package com.app.ui.adapter.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.loadingviewfinal.adapter.ViewHolderBaseAdapter;

import com.app.ThisAppApplication;
import com.app.bean.user.UserInfoBean;
import com.app.bean.works.CommentBean;
import com.app.ui.activity.main.work.WorkDetailActivity;
import com.app.utils.AppConfig;
import com.jxnews.jxhgs.R;

/**
 * 评论列表
 */
public class CommentAdapter extends ViewHolderBaseAdapter<CommentAdapter.BackHomePlHolderView, CommentBean> {

    public CommentAdapter(Context c) {
        super(c);
    }

    @Override
    public BackHomePlHolderView onCreateViewHolder(ViewGroup parent, int position) {
        return new BackHomePlHolderView(inflate(R.layout.comment_item_layout, parent));
    }

    @Override
    public void onBindViewHolder(BackHomePlHolderView holder, int position) {
        holder.content.setText(mData.get(position).getContent());
        // A comment with no author gets an empty name and the default face.
        final UserInfoBean user = mData.get(position).getAuthor();
        if (user != null) {
            holder.name.setText(user.getNick());
            ThisAppApplication.displayUserFace(user.getFace(), holder.face);
        } else {
            holder.name.setText("");
            ThisAppApplication.displayUserFace(null, holder.face);
        }
        // The time is formatted as a date only, with no hour or minute.
        holder.time.setText(AppConfig.getLongTime(mData.get(position).getIntime(), "yyyy-MM-dd"));
        // A new listener is set on every bind, replacing the one left from the row's earlier item.
        // The cast needs the adapter to be built with a WorkDetailActivity as its context, or the
        // tap throws ClassCastException.
        holder.shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkDetailActivity) mContext).clickShared();
            }
        });
    }

    /**
     * Finds the row's five views once, when the row is inflated, so binding only sets their
     * content.
     */
    static class BackHomePlHolderView extends ViewHolderBaseAdapter.ViewHolder {
        ImageView face;
        ImageView shared;
        TextView name;
        TextView time;
        TextView content;

        public BackHomePlHolderView(View view) {
            super(view);
            face = (ImageView) view.findViewById(R.id.user_center_face_id);
            shared = (ImageView) view.findViewById(R.id.comment_user_shared_id);
            name = (TextView) view.findViewById(R.id.comment_user_name_id);
            time = (TextView) view.findViewById(R.id.comment_user_time_id);
            content = (TextView) view.findViewById(R.id.comment_user_comment_id);
        }
    }
}
