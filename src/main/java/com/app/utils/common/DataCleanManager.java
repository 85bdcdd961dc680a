/*
 * Empties the given directory through FileUtils.clearFileWithPath and keeps the directory itself.
 */
package com.app.utils.common;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 删除该目录下的内容
     */
    public static void cleanCustomCache(String dir) {
        FileUtils.clearFileWithPath(dir);
    }
}
