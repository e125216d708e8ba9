package com.bin.image.imp;

/**
 * 描述：可加载图片的控件
 */
public interface ImageLoadImp {

    /**
     * thumbnailUri may be null or empty, in which case only uri is loaded.
     */
    void load(String uri, String thumbnailUri);
}
