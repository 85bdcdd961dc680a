// Replacement for the LoadingViewFinal widgets (not served by any registry): refresh callback of
// PtrFrameLayout.
package cn.finalteam.loadingviewfinal;

public interface OnDefaultRefreshListener {
    void onRefreshBegin(PtrFrameLayout frame);
}
