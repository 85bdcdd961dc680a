// Replacement for the AndPermission runtime-permission library (not served by any registry): asks for
// permissions for a fragment and calls its @PermissionYes / @PermissionNo method for the code.
package com.yanzhenjie.permission;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;

public class AndPermission {

    public static Request with(Fragment fragment) {
        return new Request(fragment);
    }

    /** Called from the fragment's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                granted = false;
        }
        callBack(target, requestCode, granted);
    }

    private static void callBack(Object target, int requestCode, boolean granted) {
        for (Method method : target.getClass().getMethods()) {
            PermissionYes yes = method.getAnnotation(PermissionYes.class);
            PermissionNo no = method.getAnnotation(PermissionNo.class);
            if (granted ? yes != null && yes.value() == requestCode : no != null && no.value() == requestCode) {
                try {
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static class Request {
        private Fragment mFragment;
        private int mRequestCode;
        private RationaleListener mRationaleListener;
        private String[] mPermissions = new String[0];

        Request(Fragment fragment) {
            mFragment = fragment;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            mRationaleListener = listener;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /**
         * All granted: the @PermissionYes method now. Otherwise the rationale first when the
         * system says to show one, else the system request.
         */
        public void send() {
            boolean granted = true;
            boolean rationale = false;
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mFragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    rationale |= mFragment.shouldShowRequestPermissionRationale(permission);
                }
            }
            if (granted) {
                callBack(mFragment, mRequestCode, true);
            } else if (rationale && mRationaleListener != null) {
                mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                    @Override
                    public void resume() {
                        mFragment.requestPermissions(mPermissions, mRequestCode);
                    }

                    @Override
                    public void cancel() {
                        callBack(mFragment, mRequestCode, false);
                    }
                });
            } else {
                mFragment.requestPermissions(mPermissions, mRequestCode);
            }
        }
    }
}
