/*
 * Supplies Slider with one page per string in the list; each page is a new FsImageView set to
 * centre-crop and given that string to load.
 */
package com.bin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bin.image.FsImageView;

import java.util.ArrayList;

/**
 * 图片轮播: 每页一张图片, 铺满裁剪显示.
 */
public class ImageSlider extends Slider {

    private ArrayList<String> images = new ArrayList<>();

    public ImageSlider(Context context) {
        super(context);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null shows no slides.
     */
    public void setImages(ArrayList<String> images) {
        // The list is kept as given; getSlideCount and createSlideView read it each time the pager
        // asks, and notifySlidesChanged rebuilds the pages from it.
        this.images = images == null ? new ArrayList<String>() : images;
        notifySlidesChanged();
    }

    @Override
    protected int getSlideCount() {
        return images.size();
    }

    @Override
    protected View createSlideView(Context context, int position) {
        FsImageView imageView = new FsImageView(context);
        imageView.scaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.load(images.get(position));
        return imageView;
    }
}
