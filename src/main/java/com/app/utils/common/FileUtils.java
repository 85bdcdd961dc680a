/*
 * Recursively deletes a directory's contents, and reports the combined size of the external files
 * directory and the image disk cache as short text. Both walks recurse into subdirectories. A path
 * that cannot be listed counts as empty and is left untouched.
 */
package com.app.utils.common;

import android.content.Context;

import com.app.ThisAppApplication;

import java.io.File;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    public static void clearFileWithPath(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                clearFileWithPath(f.getPath());
            }
            f.delete();
        }
    }

    /**
     * 缓存大小（应用外部文件目录和图片磁盘缓存），如"0B"、"12.3KB"、"1.2MB"
     */
    public static String getCacheSize(Context context) {
        long size = getSize(context.getExternalFilesDir(null)) + getSize(ThisAppApplication.getImageDisCacheFile());
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // Example: 1,300,000 bytes is 1269.5 KB, divided again to 1.24 and printed as "1.2MB". The
        // index cap keeps anything larger in GB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[i]);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
