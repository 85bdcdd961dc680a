/*
 * Shared instance that stores Serializable objects as one file per key in a disk_cache folder
 * under the app's cache directory. open must run before put or getAsSerializable, since both build
 * their files from mDir; close clears it again. Every read deserializes a new object from the
 * file.
 */
package com.app.utils.diskcache.cachemanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：对象序列化到应用缓存目录下，一个key一个文件
 */
public class DiskCacheManager {
    private static DiskCacheManager mInstance;
    /**
     * Set by open and cleared by close; every key is resolved inside it.
     */
    private File mDir;

    public static synchronized DiskCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new DiskCacheManager();
        }
        return mInstance;
    }

    public void open(Context context) {
        mDir = new File(context.getCacheDir(), "disk_cache");
        mDir.mkdirs();
    }

    public void put(String key, Serializable value) {
        // The key is the file name as given, and FileOutputStream truncates, so a second put with
        // the same key replaces the stored object.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每次读出新的对象副本，没有缓存或读取失败返回null
     */
    @SuppressWarnings("unchecked")
    public <E> E getAsSerializable(String key) {
        File file = new File(mDir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked, so a stored type that differs from E surfaces as a
            // ClassCastException where the caller assigns the result.
            return (E) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void close() {
        mDir = null;
    }
}
