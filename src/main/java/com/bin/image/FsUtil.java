package com.bin.image;

import android.net.Uri;

import java.util.Locale;

/**
 * 描述：图片工具
 */
public class FsUtil {

    /**
     * Decides by the file extension of the uri's path, so a query such as "?imageView2/..." does
     * not hide it. A null uri is not a gif.
     */
    public static boolean isGif(String uri) {
        if (uri == null) {
            return false;
        }
        String path = Uri.parse(uri).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
