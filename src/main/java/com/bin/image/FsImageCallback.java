/*
 * Receives the result of a bitmap load; a null bitmap means the load failed.
 */
package com.bin.image;

import android.graphics.Bitmap;

/**
 * 描述：图片加载回调
 */
public interface FsImageCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
