// Replacement for the LoadingViewFinal widgets (not served by any registry): only the row click
// callback RecyclerViewFinal reports through; the replacement list adds no header or footer rows.
package cn.finalteam.loadingviewfinal;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderAndFooterRecyclerViewAdapter {

    private HeaderAndFooterRecyclerViewAdapter() {
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }
}
