package com.bin.image.imp;

import com.bin.image.FsPhotoView;

/**
 * 描述：图片加载完成监听
 */
public interface OnImageLoadedListener {
    /**
     * Called on the UI thread once the full image is shown; width and height are the image's own
     * size in pixels.
     */
    void onImageLoaded(FsPhotoView view, int width, int height);
}
