// Replacement for the AndPermission runtime-permission library (not served by any registry): called when the
// system says to explain the permissions before asking again.
package com.yanzhenjie.permission;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
