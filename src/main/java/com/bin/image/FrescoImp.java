/*
 * Backs the image interface with Fresco: initialize sets up the global pipeline that every other
 * call reads, so it must run first. loadBitmap builds a request from the URI, which FsImage's
 * global interceptor may rewrite, and fetches a decoded image. It then hands the callback a copied
 * or width-scaled Bitmap, or null on any failure, on a small thread pool that is created on first
 * use and then kept. clearCache and getCacheSize act on the disk cache.
 */
package com.bin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bin.image.imp.ImageImp;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 描述：fresco接口实现
 */
final class FrescoImp implements ImageImp {
    /**
     * Created by the first loadBitmap and shared by every later subscription; null until then.
     */
    private Executor executor;

    @Override
    public void initialize(Context context, Object config) {
        // A null config gets an OkHttp-backed pipeline with downsampling on; any other value must
        // be an ImagePipelineConfig, or the cast throws.
        Fresco.initialize(context,
                config == null ? OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient()).setDownsampleEnabled(true).build() :
                        (ImagePipelineConfig) config);
    }

    @Override
    public void clearCache() {
        // Only disk caches are cleared; decoded images held in memory are left alone.
        Fresco.getImagePipeline().clearDiskCaches();
    }

    @Override
    public void loadBitmap(final String uri, final int reqWidth, final int reqHeight, final FsImageCallback callback) {
        // When an interceptor is set, it receives null and Integer.MAX_VALUE for its other
        // arguments, and the string it returns replaces uri.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(FsImage.getGlobalIntercepter() == null ? uri : FsImage.getGlobalIntercepter().intercept(null, Integer.MAX_VALUE, Integer.MAX_VALUE, uri)));
        // 缩放
        if (reqWidth > 0 && reqHeight > 0) {
            // Resizing is requested only when both sizes are positive, while the scaling step
            // below runs for any pair in which neither size is zero.
            builder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight));
        }
        // 旋转
        builder.setAutoRotateEnabled(true);

        ImageRequest request = builder.build();
        // 获取DataSource
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // 订阅callback
        BaseBitmapDataSubscriber dataSubscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onBitmapLoaded(null);
                } else {
                    try {
                        // Fresco's bitmap is valid only during this callback, so a separate bitmap
                        // is passed on. With either size zero it is copied unscaled; otherwise the
                        // width becomes reqWidth and the height keeps the aspect ratio, ignoring
                        // reqHeight. For example, 800x600 with reqWidth 400 gives 400x300.
                        if (reqWidth == 0 || reqHeight == 0) {
                            bitmap = Bitmap.createBitmap(bitmap);
                        } else {
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            int newBitmapHeight = bitmapHeight * reqWidth / bitmapWidth;
                            bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, newBitmapHeight, true);
                        }
                        callback.onBitmapLoaded(bitmap);
                    } catch (Throwable t) {
                        // Any error while copying or scaling, such as a negative requested size,
                        // reaches the callback as a null bitmap.
                        callback.onBitmapLoaded(null);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Pipeline failures also reach the callback as null, so callers get a null result
                // rather than no call.
                callback.onBitmapLoaded(null);
            }
        };

        if (executor == null) {
            // Allows at most three threads behind an unbounded queue; since the core size is zero,
            // idle threads end after 60 seconds.
            executor = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        }
        dataSource.subscribe(dataSubscriber, executor);
    }

    @Override
    public void loadBitmap(final String uri, final FsImageCallback callback) {
        // Zero for both sizes skips resizing and yields an unscaled copy.
        loadBitmap(uri, 0, 0, callback);
    }

    @Override
    public long getCacheSize() {
        // Reports the size of the main disk cache only.
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }
}
