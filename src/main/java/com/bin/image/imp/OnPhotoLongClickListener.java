/*
 * Listener interface with one callback that receives an FsPhotoView.
 */
package com.bin.image.imp;

import com.bin.image.FsPhotoView;

/**
 * 描述：图片长按监听
 */
public interface OnPhotoLongClickListener {
    void onPhotoLongClick(FsPhotoView view);
}
