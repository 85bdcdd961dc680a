// Replacement for the PullRecycleView list library (not served by any registry): RecyclerView
// adapter over a list, with row and row-child click callbacks.
package com.csh.pullrecycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.csh.pullrecycleview.recycleview.swipemenu.SuperSwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Both click callbacks report the row's adapter position minus one, the refresh header of a
 * SuperRecyclerView being row 0: in a SuperRecyclerView that is the index in mData.
 */
public abstract class SuperBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public List<T> mData = new ArrayList<>();
    protected Context mContext;
    private OnItemClickListener<T> mOnItemClickListener;
    private OnRecyclerViewItemChildClickListener mOnItemChildClickListener;

    public SuperBaseAdapter(Context context) {
        mContext = context;
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    protected abstract int getItemViewLayoutId(int position, T item);

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The row layout id is the view type, so onCreateViewHolder knows what to inflate.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemViewLayoutId(position, getItem(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - 1;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, getItem(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A reused row shows its swipe menu closed.
        if (holder.itemView instanceof SuperSwipeMenuLayout) {
            ((SuperSwipeMenuLayout) holder.itemView).close();
        }
        convert(holder, getItem(position), position);
    }

    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnRecyclerViewItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface OnRecyclerViewItemChildClickListener {
        void onItemChildClick(SuperBaseAdapter adapter, View view, int position);
    }

    /**
     * Set on a view inside a row: reports that view and its row to the item-child listener.
     */
    public class OnItemChildClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mOnItemChildClickListener == null) {
                return;
            }
            View row = v;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            int position = ((RecyclerView) row.getParent()).getChildAdapterPosition(row) - 1;
            mOnItemChildClickListener.onItemChildClick(SuperBaseAdapter.this, v, position);
        }
    }
}
