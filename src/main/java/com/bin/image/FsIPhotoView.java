/*
 * Hosts one image child, which each load call recreates: a fixed CENTER_INSIDE FsImageView when
 * centerInside is true, otherwise a zoomable FsPhotoView, and it passes both URIs to that child.
 * The shorter load overloads lead to the three-argument one, with an empty thumbnail URI and a
 * zoomable view by default. Listener setters reach only the current FsPhotoView, so they must be
 * called after load and again after each later load.
 */
package com.bin.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bin.image.imp.ImageLoadImp;
import com.bin.image.imp.OnImageLoadedListener;
import com.bin.image.imp.OnPhotoLongClickListener;
import com.bin.image.imp.OnPhotoTapListener;

/**
 * 描述：缩放ImageView
 */
public class FsIPhotoView extends FrameLayout {
    /**
     * Null until the first load; before then getImageLoad returns null and the listener setters do
     * nothing.
     */
    private ImageLoadImp imageLoad;
    private String uri;
    private String thumbnailUri;

    public FsIPhotoView(Context context) {
        super(context);
    }


    public FsIPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取图片加载控件，注意，其类型根据加载时参数展示会有不同
     *
     * @return 图片加载控件
     */
    public ImageLoadImp getImageLoad() {
        return imageLoad;
    }

    /**
     * 获取指定缩略图Uri
     *
     * @return 缩略图Uri
     */
    public String getThumbnailUri() {
        return thumbnailUri;
    }

    /**
     * 获取图片Uri
     *
     * @return 图片Uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * 加载图片
     *
     * @param uri 图片Uri
     */
    public void load(String uri) {
        // Shows the image in a zoomable FsPhotoView with an empty thumbnail URI.
        load(uri, false);
    }

    /**
     * 加载图片，支持缩略图
     *
     * @param uri          加载的图片Uri
     * @param thumbnailUri 缩略图Uri
     * @param centerInside 为true时以CENTER_INSIDE方式展示且不可缩放，否则使用可缩放的FsPhotoView
     */
    public void load(String uri, String thumbnailUri, boolean centerInside) {
        // Stored first, so the getters return the values of the latest call.
        this.uri = uri;
        this.thumbnailUri = thumbnailUri;
        if (centerInside) {
            FsImageView fsImageView = new FsImageView(getContext());
            fsImageView.scaleType(ImageView.ScaleType.CENTER_INSIDE);
            // This child is not an FsPhotoView, so listeners set afterward are ignored.
            imageLoad = fsImageView;
        } else {
            FsPhotoView fsPhotoView = new FsPhotoView(getContext());
            imageLoad = fsPhotoView;
        }
        // Each call replaces the child view of the earlier load.
        removeAllViews();
        // The cast relies on both FsImageView and FsPhotoView being View subclasses.
        addView((View) imageLoad);
        // 传递数据
        imageLoad.load(uri, thumbnailUri);
    }

    /**
     * 加载图片
     *
     * @param uri          加载的图片Uri
     * @param centerInside 为true时以CENTER_INSIDE方式展示且不可缩放，否则使用可缩放的FsPhotoView
     */
    public void load(String uri, boolean centerInside) {
        // Passes an empty string, not null, as the thumbnail URI.
        load(uri, "", centerInside);
    }

    /**
     * 设置图片加载成功监听，仅在当前加载控件为FsPhotoView时生效
     *
     * @param listener 图片加载成功监听
     */
    public void setOnImageLoadedListener(OnImageLoadedListener listener) {
        // A new FsPhotoView created by a later load does not keep this listener.
        if (imageLoad instanceof FsPhotoView) {
            ((FsPhotoView) imageLoad).setOnImageLoadedListener(listener);
        }
    }

    /**
     * 设置长按监听，仅在当前加载控件为FsPhotoView时生效
     *
     * @param listener 长按监听
     */
    public void setOnPhotoLongClickListener(OnPhotoLongClickListener listener) {
        if (imageLoad instanceof FsPhotoView) {
            ((FsPhotoView) imageLoad).setOnPhotoLongClickListener(listener);
        }
    }

    /**
     * 设置单击监听，仅在当前加载控件为FsPhotoView时生效
     *
     * @param listener 点击监听
     */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        if (imageLoad instanceof FsPhotoView) {
            ((FsPhotoView) imageLoad).setOnPhotoTapListener(listener);
        }
    }
}
