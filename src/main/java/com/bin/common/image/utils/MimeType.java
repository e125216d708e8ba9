package com.bin.common.image.utils;

import com.bin.common.image.ImageItem;

/**
 * The image and video types the picker knows. toString gives the MIME type as MediaStore reports
 * it.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    QUICKTIME("video/quicktime"),
    THREEGPP("video/3gpp"),
    THREEGPP2("video/3gpp2"),
    MKV("video/x-matroska"),
    WEBM("video/webm"),
    TS("video/mp2ts"),
    AVI("video/avi"),
    WMV("video/x-ms-wmv");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    /**
     * Whether the item's MIME type is one of these types. A null item or type gives false.
     */
    public static boolean isExists(ImageItem item) {
        if (item != null && item.mimeType != null) {
            for (MimeType type : values()) {
                if (type.mimeTypeName.equals(item.mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
