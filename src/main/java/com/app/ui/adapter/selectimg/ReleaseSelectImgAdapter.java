/*
 * Feeds the picture grid of the post editor, where each item is a chosen picture, a video, or an
 * add-picture button kept as the last item. addItem inserts new pictures before that button and
 * trims the list back to maxSize. deleteItem removes one item and appends the button again if it
 * is gone. getSourceList returns the paths of every item except the button. getView draws local
 * files with a delete icon and draws the button from a fixed drawable.
 */
package com.app.ui.adapter.selectimg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.finalteam.loadingviewfinal.adapter.MyBaseAdapter;

import com.app.ThisAppApplication;
import com.app.bean.select.BBsThemeAddPic;
import com.app.utils.AppConfig;
import com.jxnews.jxhgs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选择图片的adapter
 */
public class ReleaseSelectImgAdapter extends MyBaseAdapter<BBsThemeAddPic> {

    /**
     * Largest number of grid items, the add button included; the constructor replaces this
     * default.
     */
    private int maxSize = 8;
    private int screen;

    public ReleaseSelectImgAdapter(Context context, int maxSize) {
        super(context);
        this.mContext = context;
        this.maxSize = maxSize;
        // The cell side is a quarter of the width left after four space_16 gaps; a 1080 px screen
        // with 48 px gaps gives (1080 − 192) / 4 = 222 px.
        int temp = AppConfig.getScreenWidth() - context.getResources().getDimensionPixelOffset(R.dimen.space_16) * 4;
        this.screen = temp / 4;
    }

    /**
     * 获取该资源列表
     *
     * @return 资源列表
     */
    public ArrayList<String> getSourceList() {
        ArrayList<String> ret = new ArrayList<String>();
        for (BBsThemeAddPic info : mData) {
            if (!info.isAddButton()) {
                ret.add(info.getSource_image());
            }
        }
        return ret;
    }

    /**
     * 添加一个item
     *
     * @param info 图片
     */
    public void addItem(BBsThemeAddPic info) {
        // Inserts before the last item, which must be the add button; on an empty list the index
        // is −1 and add throws.
        mData.add(mData.size() - 1, info);
        // With maxSize 8, seven pictures plus the button make 8; adding one makes 9, and removing
        // index 8 drops the button, leaving eight pictures.
        if (mData.size() > maxSize) {//最多显示数量限制
            mData.remove(maxSize);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除一个item
     *
     * @param position 位置
     */
    public void deleteItem(int position) {
        // Removes by object, so the first item that equals the one at position is the one taken
        // out.
        mData.remove(mData.get(position));
        boolean hasAddButton = false;//是否还有添加按钮
        for (BBsThemeAddPic info : mData) {
            if (info.isAddButton()) {
                hasAddButton = true;
            }
        }
        // Appended at the end so that addItem's insert-before-last still lands before the button.
        if (!hasAddButton) {
            BBsThemeAddPic info = new BBsThemeAddPic();
            info.setAddButton(true);
            info.setSource_image("");
            mData.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除全部的图片
     */
    public void deleteAllItem() {
        // This also drops the add button, so new data must be set before addItem is called again.
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<BBsThemeAddPic> ls) {
        // Replaces the data with the caller's own list, so a delete in the grid removes the
        // picture from that list too.
        mData = ls;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.release_select_img_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.theme_grid_img);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete_grid_img);
            // Size and margins are set only when a row is first inflated; recycled rows keep them.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screen, screen);
            lp.rightMargin = ThisAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.space_6);
            lp.topMargin = ThisAppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.space_6);

            viewHolder.image.setLayoutParams(lp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mData.get(position).isVideo()) {//视频
            viewHolder.delete.setVisibility(View.VISIBLE);
            ThisAppApplication.downLoadImage("file://" + mData.get(position).getSource_image(), viewHolder.image);
        } else {
            if (!mData.get(position).isAddButton()) {//有删除按钮
                viewHolder.delete.setVisibility(View.VISIBLE);
                ThisAppApplication.downLoadImage("file://" + mData.get(position).getSource_image(), viewHolder.image);
            } else {
                viewHolder.delete.setVisibility(View.GONE);
                ThisAppApplication.displayResource("drawable://" + R.drawable.release_add_pic, viewHolder.image);
            }
        }
        // The position is stored on the delete icon at each bind, because a recycled row's
        // position changes.
        viewHolder.delete.setTag(position);
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // A picture goes through deleteItem, which puts the add button back; the one
                // video is removed with no add button, as it was posted without one.
                if (mData.get(tag).isVideo()) {
                    mData.remove(tag);
                    notifyDataSetChanged();
                } else {
                    deleteItem(tag);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public ImageView delete;
    }

}
