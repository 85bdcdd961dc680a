/*
 * Grid of image tiles built in code. setList clears the layout and adds one horizontal row per
 * three URLs, up to mMaxRowCount rows, and each tile is square because its height is measured from
 * its width. dispatchTouchEvent saves the raw screen position of the last finger-down, and each
 * tile's click and long-click pass its list index and that position to the listener. The scale
 * type and row limit are read when tiles are built, so set them before setList.
 */
package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ThisAppApplication;

import java.util.List;

/**
 * 多图展示：每行最多3张正方形图片，最多mMaxRowCount行，点击回调图片位置和按下的坐标
 */
public class MultiImageViewLayout extends LinearLayout {
    private static final int COLUMNS = 3;

    /**
     * Unlimited by default; set a lower value to cap how many rows are built.
     */
    private int mMaxRowCount = Integer.MAX_VALUE;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Raw screen coordinates of the last ACTION_DOWN anywhere in this layout, shared by all tiles.
     */
    private float mPressX, mPressY;

    public MultiImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxRowCount(int maxRowCount) {
        mMaxRowCount = maxRowCount;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Rebuilds the grid from scratch on each call. The list must not be null, and an empty list
     * leaves the layout empty.
     */
    public void setList(List<String> list) {
        removeAllViews();
        // A 3dp gap in pixels, applied as padding on every side of each tile; at density 3.0 that
        // is 9 px.
        int space = (int) (3 * getResources().getDisplayMetrics().density);
        // Rows stop at the row cap or once a row's first index passes the list end. With 7 URLs
        // and no cap, rows start at 0, 3 and 6 and hold 3, 3 and 1 tiles.
        for (int row = 0; row < mMaxRowCount && row * COLUMNS < list.size(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            // A weight sum of 3 keeps each tile at a third of the row, even when the last row has
            // fewer tiles, so a lone tile does not stretch.
            line.setWeightSum(COLUMNS);
            // The index runs over the whole list, so the position given to the listener is the
            // URL's index in the list, not its place in the row.
            for (int i = row * COLUMNS; i < Math.min(list.size(), (row + 1) * COLUMNS); i++) {
                // Zero width with weight 1 lets the weight alone decide each tile's width.
                line.addView(createImage(list.get(i), i, space), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private ImageView createImage(String url, final int position, int space) {
        ImageView img = new ImageView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // 高度与宽度相同，成为正方形
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        img.setScaleType(mScaleType);
        img.setPadding(space, space, space, space);
        img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is fixed per tile when it is built; the coordinates are read at
                    // the moment of the click.
                    mOnItemClickListener.onItemClick(v, position, mPressX, mPressY);
                }
            }
        });
        img.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, position, mPressX, mPressY);
                }
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
        // Image loading is handed to the application class, with this tile as the target.
        ThisAppApplication.downLoadImage(url, img);
        return img;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is recorded, since that is where the gesture starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPressX = ev.getRawX();
            mPressY = ev.getRawY();
        }
        // Always calls super, so children still receive every event.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, float x, float y);

        void onItemLongClick(View view, int position, float x, float y);
    }
}
