package com.bin.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * 描述：图片加载入口，初始化图片框架并提供全局设置
 */
public class FsImage {

    /**
     * 描述：加载前改写图片Uri，例如给网络图片加上裁剪参数
     */
    public interface Intercepter {
        /**
         * @param target    the view that loads the image, or null for a plain bitmap load
         * @param maxWidth  largest width needed, Integer.MAX_VALUE when unknown
         * @param maxHeight largest height needed, Integer.MAX_VALUE when unknown
         * @return the uri to load
         */
        String intercept(Object target, int maxWidth, int maxHeight, String uri);
    }

    /**
     * Installs Fresco as the image framework. config is an ImagePipelineConfig, or null for the
     * default OkHttp pipeline. Must run before any FsImageView is created.
     */
    public static void initialize(Context context, Object config) {
        new FrescoImp().initialize(context, config);
    }

    /**
     * No intercepter is installed in this app, so this is null and every load uses the uri as
     * given.
     */
    public static Intercepter getGlobalIntercepter() {
        return null;
    }

    /**
     * Returns the file of the encoded image in the disk cache, or null when the uri has not been
     * cached.
     */
    public static File getCachedImageOnDisk(String uri) {
        if (uri == null) {
            return null;
        }
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(Uri.parse(uri)), null);
        ImagePipelineFactory factory = ImagePipelineFactory.getInstance();
        BinaryResource resource = factory.getMainFileCache().getResource(key);
        if (resource == null) {
            resource = factory.getSmallImageFileCache().getResource(key);
        }
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }
}
