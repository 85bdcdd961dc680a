/*
 * Sets up process-wide services when the app starts and exposes them through static helpers.
 * onCreate stores the instance, starts the share, HTTP and push libraries, and configures the
 * shared ImageLoader. The image and push helpers read those static fields, so none of them may run
 * before onCreate has. The four display helpers differ in placeholder drawable, in whether the URL
 * goes through AppConfig.getHostUrl, and in whether their options are cached. getGson hands out
 * one lazily created Gson that AppRequest uses for request bodies and responses.
 */
package com.app;

import android.graphics.Bitmap;
import androidx.multidex.MultiDexApplication;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.app.utils.AppConfig;
import com.google.gson.Gson;
import com.jxnews.jxhgs.R;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

public class ThisAppApplication extends MultiDexApplication {
    /**
     * Set in onCreate and read by getInstance and getJpushId; it is null until the application
     * object is created.
     */
    private static ThisAppApplication mInstance;
    private static ImageLoader mImageLoader;
    private static DisplayImageOptions displayImageOptions;
    private static Gson mGson;

    @Override
    public void onCreate() {
        // Assigned first so that NoHttp.initialize(mInstance) below receives this object rather
        // than null.
        mInstance = this;
        ShareSDK.initSDK(this);
        super.onCreate();
        NoHttp.initialize(mInstance);
        // Must finish before any display helper or getImageDisCacheFile runs, since they
        // dereference mImageLoader.
        initImageLoad();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static synchronized ThisAppApplication getInstance() {
        return mInstance;
    }

    public static String getJpushId() {
        return JPushInterface.getRegistrationID(mInstance);
    }

    /**
     * Synchronized so that concurrent first callers share one Gson instead of each creating their
     * own.
     */
    public static synchronized Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    private void initImageLoad() {
        // The LRU memory cache is bounded at 2 * 1024 * 1024 = 2,097,152 bytes and keeps one
        // decoded size per image; the disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024).memoryCacheSize(5).diskCacheSize(50 * 1024 * 1024).build();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
    }

    public static void downLoadImage(String url, ImageView img) {
        // Options are built on the first call and reused afterwards; RGB_565 decodes at two bytes
        // per pixel, and results are cached in memory and on disk.
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.camerasdk_pic_loading)
                    .showImageOnFail(R.drawable.camerasdk_pic_loading)
                    .showImageOnLoading(R.drawable.camerasdk_pic_loading)
                    .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
                    .cacheInMemory(true).cacheOnDisk(true)

                    .build();
        }
        mImageLoader.displayImage(AppConfig.getHostUrl(url), img, displayImageOptions);
    }

    /**
     * Loads the URL unchanged, without AppConfig.getHostUrl, and builds new options on each call;
     * images are cached on disk only, and the zero-millisecond fade shows them at once.
     */
    public static void displayResource(String url, ImageView img) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.camerasdk_pic_loading)
                .showImageOnFail(R.drawable.camerasdk_pic_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.camerasdk_pic_loading)
                .displayer(new FadeInBitmapDisplayer(0))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(url, img, displayImageOptions);
    }

    /**
     * Same as displayResource, but with the user icon as placeholder and the URL passed through
     * AppConfig.getHostUrl.
     */
    public static void displayUserFace(String url, ImageView img) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_icon)
                .showImageOnFail(R.drawable.user_icon)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.user_icon)
                .displayer(new FadeInBitmapDisplayer(0))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(AppConfig.getHostUrl(url), img, displayImageOptions);
    }

    /**
     * Same pattern, with the welcome background shown while loading, on failure and for an empty
     * URL.
     */
    public static void displayWelCome(String url, ImageView img) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.welcome_bg)
                .showImageOnFail(R.drawable.welcome_bg)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.welcome_bg)
                .displayer(new FadeInBitmapDisplayer(0))
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(AppConfig.getHostUrl(url), img, displayImageOptions);
    }

    /**
     * Valid only after onCreate has initialized the loader.
     */
    public static File getImageDisCacheFile() {
        return mImageLoader.getDiskCache().getDirectory();
    }
}
