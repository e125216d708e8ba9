package com.bin.image.imp;

import com.bin.image.FsPhotoView;

/**
 * 描述：图片单击监听
 */
public interface OnPhotoTapListener {
    /**
     * @return true when the tap was handled
     */
    boolean onPhotoTap(FsPhotoView view);
}
