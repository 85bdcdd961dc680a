// Replacement for the LoadingViewFinal widgets (not served by any registry): load-more callback of
// RecyclerViewFinal and ScrollViewFinal.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
