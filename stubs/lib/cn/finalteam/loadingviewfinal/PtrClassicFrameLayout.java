// Replacement for the LoadingViewFinal widgets (not served by any registry): the pull-to-refresh
// layout as named in the layouts; all behaviour is PtrFrameLayout's.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
