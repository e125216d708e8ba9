/*
 * Loads media rows through AlbumMediaLoader cursors and groups them into album folders.
 * parseFolders walks every row and keys folders by the name of the parent directory. It keeps the
 * first row's path as each folder's cover and counts the rows. It then appends a synthetic "all"
 * folder and sorts the list with ImageFolder.compareTo. The cursor is left on its first row
 * afterwards.
 */
package com.bin.common.image;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;

import com.bin.common.R;
import com.bin.common.image.utils.AlbumMediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class ImageData {

    public static Cursor loadFolder(Context context, String inputFolderPath) {
        return AlbumMediaLoader.loadCursor(context, inputFolderPath);
    }

    public static Cursor loadImageFolder(Context context, String inputFolderPath) {
        return AlbumMediaLoader.loadImageCursor(context, inputFolderPath);
    }

    public static ArrayList<ImageFolder> parseFolders(Context context, Cursor cursor) {
        ArrayMap<String, ImageFolder> folders = new ArrayMap<>();
        // position before the first row so the loop also visits it
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File parentFile = new File(path).getParentFile();
            // Folders are keyed by the last directory name only, so two directories with the same
            // name share one entry.
            String folderName = parentFile.getName();

            ImageFolder folder = folders.get(folderName);
            if (folder == null) {
                folder = new ImageFolder();
                // The cover is the first path seen for this folder.
                folder.path = path;
                folder.name = folderName;
                folders.put(folderName, folder);
            }

            folder.count++;
        }

        ArrayList<ImageFolder> imageFolders = new ArrayList<>(folders.values());
        ImageFolder all = new ImageFolder();
        all.all = true;
        // The "all" entry counts every row and uses the first row's image as its cover; with no
        // rows it has no cover.
        all.count = cursor.getCount();
        all.name = context.getResources().getString(R.string.album_name_all);
        if (cursor.moveToFirst()) {
            all.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        imageFolders.add(all);
        // "all" counts every row, so it is never smaller than any folder. For example, rows a/1,
        // a/2 and b/3 give the order all(3), a(2), b(1).
        Collections.sort(imageFolders);
        return imageFolders;
    }

}
