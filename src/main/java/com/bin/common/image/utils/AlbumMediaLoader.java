/*
 * Queries Android's MediaStore Files table on external storage and returns a Cursor with id, path,
 * display name, MIME type, size and duration, highest id first. loadCursor matches images and
 * videos, and loadImageCursor matches images only. Both skip rows whose size is not above 0. When
 * an album name is given, both add a LIKE filter on the file path and bind its pattern after the
 * type arguments, in the order the placeholders appear.
 */
package com.bin.common.image.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContentResolverCompat;

import java.util.Arrays;

public class AlbumMediaLoader {

    private static final Uri externalFilesUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = new String[]{
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};

    /**
     * The order matches the two MEDIA_TYPE placeholders in the OR clause.
     */
    private static final String[] mediaTypeArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    private static final String[] imageTypeArgs = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
    };

    /**
     * Three placeholders: two media types, then the path pattern, so it must be paired with
     * buildAlbumArgs(mediaTypeArgs, ...).
     */
    private static String buildMediaSelection() {
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                + " AND ("
                + MediaStore.MediaColumns.DATA
                + "  LIKE ?" + ")"
                + " AND "
                + MediaStore.MediaColumns.SIZE + ">0";
    }

    /**
     * Two placeholders: the image type, then the path pattern.
     */
    private static String buildImageSelection() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.DATA
                + "  LIKE ?" + ")"
                + " AND "
                + MediaStore.MediaColumns.SIZE + ">0";
    }

    // Appends the album folder pattern as a bound argument for the LIKE clause
    private static String[] buildAlbumArgs(String[] typeArgs, String albumName) {
        // Copies the array so the shared static argument arrays are never changed by a query.
        String[] args = Arrays.copyOf(typeArgs, typeArgs.length + 1);
        // The pattern requires the name as a full folder segment, e.g. "Camera" matches
        // "/DCIM/Camera/a.jpg" but not "/CameraRoll/a.jpg".
        args[typeArgs.length] = "%/" + albumName + "/%";
        return args;
    }

    /**
     * A null album name drops the path filter and searches all external media. The caller owns the
     * returned cursor and must close it.
     */
    public static Cursor loadCursor(Context context, String albumName) {
        return albumName == null ?
                ContentResolverCompat.query(context.getContentResolver(), externalFilesUri,
                        projection,
                        "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore
                                .Files
                                .FileColumns.MEDIA_TYPE + "=?)" + " AND " + MediaStore
                                .MediaColumns.SIZE + ">0",
                        mediaTypeArgs, MediaStore.Files.FileColumns._ID + " DESC", null)
                :
                ContentResolverCompat.query(context.getContentResolver(), externalFilesUri,
                        projection,
                        buildMediaSelection(),
                        buildAlbumArgs(mediaTypeArgs, albumName), MediaStore.Files.FileColumns._ID + " DESC", null);
    }

    /**
     * Same as loadCursor but restricted to images, with one type argument in place of two.
     */
    public static Cursor loadImageCursor(Context context, String albumName) {
        return albumName == null ?
                ContentResolverCompat.query(context.getContentResolver(), externalFilesUri,
                        projection,
                        MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                                + " AND "
                                + MediaStore.MediaColumns.SIZE + ">0",
                        imageTypeArgs, MediaStore.Files.FileColumns._ID + " DESC", null)
                :
                ContentResolverCompat.query(context.getContentResolver(), externalFilesUri,
                        projection,
                        buildImageSelection(),
                        buildAlbumArgs(imageTypeArgs, albumName), MediaStore.Files.FileColumns._ID + " DESC", null);
    }

}
