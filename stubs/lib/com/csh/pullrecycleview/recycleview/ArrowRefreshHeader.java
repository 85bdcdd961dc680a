// Replacement for the PullRecycleView list library (not served by any registry): the pull-to-refresh
// header row of SuperRecyclerView, an arrow and a text, 0 high until pulled or refreshing.
package com.csh.pullrecycleview.recycleview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ArrowRefreshHeader extends LinearLayout {

    private final ImageView mArrow;
    private final TextView mText;
    /**
     * Height while refreshing, and the pull needed to start a refresh.
     */
    final int mHeight;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mArrow = new ImageView(context);
        mText = new TextView(context);
        mText.setText("下拉刷新");
        addView(mArrow);
        addView(mText);
        mHeight = (int) (50 * getResources().getDisplayMetrics().density);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setArrowImageView(int resId) {
        mArrow.setImageResource(resId);
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    public void setRefreshing(boolean refreshing) {
        mArrow.setVisibility(refreshing ? GONE : VISIBLE);
        mText.setText(refreshing ? "正在刷新..." : "下拉刷新");
        setVisibleHeight(refreshing ? mHeight : 0);
    }
}
