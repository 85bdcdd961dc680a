/*
 * Binds each WorksGroup to a row of release_select_type_item_layout by putting its name into
 * select_type_txt_id. All items share that layout.
 */
package com.app.ui.adapter.video;

import android.content.Context;

import com.app.bean.main.works.WorksGroup;
import com.csh.pullrecycleview.adapter.BaseViewHolder;
import com.csh.pullrecycleview.adapter.SuperBaseAdapter;
import com.jxnews.jxhgs.R;

public class ReleaseSelectTypeAdapter extends SuperBaseAdapter<WorksGroup> {

    public ReleaseSelectTypeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, WorksGroup item, int position) {
        holder.setText(R.id.select_type_txt_id, item.getName());
    }

    @Override
    protected int getItemViewLayoutId(int position, WorksGroup item) {
        return R.layout.release_select_type_item_layout;
    }
}
