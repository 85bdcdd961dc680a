// Replacement for the LoadingViewFinal widgets (not served by any registry): list adapter that
// keeps a view holder in each row view's tag.
package cn.finalteam.loadingviewfinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderBaseAdapter<VH extends ViewHolderBaseAdapter.ViewHolder, T> extends MyBaseAdapter<T> {

    public ViewHolderBaseAdapter(Context context) {
        super(context);
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int position);

    public abstract void onBindViewHolder(VH holder, int position);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = onCreateViewHolder(parent, position);
            holder.itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Override
    public void addData(List<T> data) {
        if (data != null) {
            super.addData(data);
        }
    }

    public void addTopData(T item) {
        mData.add(0, item);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View view) {
            itemView = view;
        }
    }
}
