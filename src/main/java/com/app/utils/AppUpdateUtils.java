/*
 * Checks AppConfig's version name against the server's version bean and, when they differ, shows a
 * dialog whose positive button downloads the package from the bean's URL. The download runs on its
 * own thread and streams the response into a file in the external cache directory. It then posts
 * one of two results to the activity's UI thread: on success AppConfig.Instanll gets the file, and
 * on any exception a failure toast is shown. The given activity supplies the dialog, the cache
 * directory and both posts.
 */
package com.app.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.app.bean.update.AppUpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本与当前不同时提示，立即更新则下载安装包后安装
 */
public class AppUpdateUtils {

    public void showUpdateRemark(final AppUpdateBean bean, boolean isToast, final Activity activity) {
        // Any difference counts, not only a higher server version. A null bean skips the dialog
        // and falls to the isToast branch, so it shows the up-to-date toast when isToast is true.
        if (bean != null && !AppConfig.getVersionName().equals(bean.getVersion())) {
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本")
                    .setMessage(bean.getRemark())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The click arrives on the main thread, so download moves the network
                            // work onto a separate thread. bean.getUrl() goes through
                            // AppConfig.getHostUrl first.
                            download(AppConfig.getHostUrl(bean.getUrl()), activity);
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        } else if (isToast) {
            DebugUntil.createInstance().toastStr("当前已是最新版本");
        }
    }

    /**
     * 工作线程下载到应用外部缓存目录，完成后在主线程安装
     */
    private void download(final String url, final Activity activity) {
        // The name is fixed and FileOutputStream truncates, so each download overwrites the file
        // left by the previous one.
        final File file = new File(activity.getExternalCacheDir(), "jxhgs_update.apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both streams close before the finally disconnects. An I/O error while
                    // connecting, reading or writing goes to the outer catch, so no install is
                    // posted.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        conn.disconnect();
                    }
                    // The file is handed over only after the loop reaches end of stream and the
                    // try-with-resources has closed it, so the whole body is on disk.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppConfig.Instanll(file);
                        }
                    });
                } catch (Exception e) {
                    // This catch runs on the worker thread, so the toast is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DebugUntil.createInstance().toastStr("下载失败");
                        }
                    });
                }
            }
        }.start();
    }
}
