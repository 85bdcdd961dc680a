// Replacement for the AndPermission runtime-permission library (not served by any registry): the pending
// request handed to a RationaleListener: resume() asks the system, cancel() counts as refused.
package com.yanzhenjie.permission;

public interface Rationale {
    void resume();

    void cancel();
}
