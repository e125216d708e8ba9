package com.bin.image.imp;

import android.content.Context;

import com.bin.image.FsImageCallback;

/**
 * 描述：图片加载框架的实现接口
 */
public interface ImageImp {

    /**
     * config is the framework's own configuration object, or null for its default.
     */
    void initialize(Context context, Object config);

    void clearCache();

    void loadBitmap(String uri, int reqWidth, int reqHeight, FsImageCallback callback);

    void loadBitmap(String uri, FsImageCallback callback);

    long getCacheSize();
}
