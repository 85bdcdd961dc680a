/*
 * Thin wrapper over view.findViewById, which gives null when no view in the tree has that id.
 */
package com.app.utils;

import android.view.View;

/**
 * 查找子View
 */
public class ViewFindUtils {

    public static View find(View view, int id) {
        return view.findViewById(id);
    }
}
