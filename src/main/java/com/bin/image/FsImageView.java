package com.bin.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bin.image.imp.ImageLoadImp;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 描述：基于Fresco的图片控件，需先调用FsImage.initialize
 */
public class FsImageView extends SimpleDraweeView implements ImageLoadImp {

    /**
     * The uri of the latest load as the caller gave it, before any rewriting.
     */
    private String imageUri;

    /**
     * Decode size for later loads; null decodes at full size.
     */
    private ResizeOptions resizeOptions;

    public FsImageView(Context context) {
        super(context);
    }

    public FsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载图片。uri可以是网络地址、本地文件路径或file/res/content Uri；null或空串清空图片
     */
    public void load(String uri) {
        load(uri, null);
    }

    /**
     * 加载图片，先显示缩略图
     */
    @Override
    public void load(String uri, String thumbnailUri) {
        imageUri = uri;
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(createRequest(uri))
                .setLowResImageRequest(createRequest(thumbnailUri))
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null) {
                            onImageLoaded(imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                })
                .build());
    }

    /**
     * 加载资源图片
     */
    public void loadRes(int resId) {
        load(UriUtil.getUriForResourceId(resId).toString());
    }

    public String getImageUri() {
        return imageUri;
    }

    /**
     * Images of later loads are decoded at about this size instead of their full size.
     */
    public void suggestResize(int width, int height) {
        resizeOptions = new ResizeOptions(width, height);
    }

    /**
     * Images of later loads are decoded to fit within size x size.
     */
    public void maxDisplaySize(int size) {
        suggestResize(size, size);
    }

    /**
     * Height follows the width by width / ratio; 1.0f gives a square.
     */
    public void ratio(float ratio) {
        setAspectRatio(ratio);
    }

    public void scaleType(ImageView.ScaleType scaleType) {
        ScalingUtils.ScaleType type;
        switch (scaleType) {
            case CENTER:
                type = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_CROP:
                type = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case CENTER_INSIDE:
                type = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case FIT_START:
                type = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_END:
                type = ScalingUtils.ScaleType.FIT_END;
                break;
            case FIT_XY:
                type = ScalingUtils.ScaleType.FIT_XY;
                break;
            default:
                type = ScalingUtils.ScaleType.FIT_CENTER;
        }
        getHierarchy().setActualImageScaleType(type);
    }

    /**
     * Called on the UI thread when the full image is shown.
     */
    protected void onImageLoaded(int width, int height) {
    }

    private ImageRequest createRequest(String uri) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        Uri source;
        if (uri.startsWith("/")) {
            // A plain file path, as the image picker gives
            source = Uri.fromFile(new File(uri));
        } else {
            source = Uri.parse(uri);
        }
        return ImageRequestBuilder.newBuilderWithSource(source)
                .setResizeOptions(resizeOptions)
                .setAutoRotateEnabled(true)
                .build();
    }
}
