/*
 * Describes one media-store file, image or video, passed between screens as a Parcelable. valueOf
 * reads the id, the "_data" path, the MIME type, the size and the "duration" from the cursor's
 * current row. checked is not read from the cursor and starts false. Equality and the hash use
 * only the path, so two items for the same file match even when their ids or checked state differ.
 * isGif, isImage and isVideo compare the MIME type with the toString of MimeType constants.
 */
package com.bin.common.image;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bin.common.image.utils.MimeType;

public class ImageItem implements Parcelable {
    /**
     * Android uses this to rebuild items from a Parcel through the protected constructor.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel source) {
            return new ImageItem(source);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
    public String id = "";
    public long duration;
    public long size;
    public boolean checked;
    public String mimeType = "";
    public String path = "";

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, checked byte, MIME type,
     * path, size, duration. Changing the order on one side alone misreads every field after the
     * change.
     */
    protected ImageItem(Parcel in) {
        this.id = in.readString();
        this.checked = in.readByte() != 0;
        this.mimeType = in.readString();
        this.path = in.readString();
        this.size = in.readLong();
        this.duration = in.readLong();
    }

    private ImageItem(String id, String path, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public static ImageItem valueOf(Cursor cursor) {
        // Reads whatever row the cursor is on; the caller positions it.
        return new ImageItem(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex("_data")),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex("duration")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }

        ImageItem item = (ImageItem) o;
        // A null path on this item throws NullPointerException here.
        return this.path.equals(item.path);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Only the path, as in equals.
        result = 31 * result + path.hashCode();

        return result;
    }

    public boolean isGif() {
        // Uses String.equals, so a null mimeType throws here; isVideo uses TextUtils.equals, which
        // treats null as not matching.
        return mimeType.equals(MimeType.GIF.toString());
    }

    public boolean isImage() {
        return mimeType.equals(MimeType.JPEG.toString()) ||
                mimeType.equals(MimeType.PNG.toString()) ||
                mimeType.equals(MimeType.GIF.toString()) ||
                mimeType.equals(MimeType.BMP.toString()) ||
                mimeType.equals(MimeType.WEBP.toString());
    }

    public boolean isVideo() {
        return TextUtils.equals(mimeType, MimeType.MPEG.toString())
                || TextUtils.equals(mimeType, MimeType.MP4.toString())
                || TextUtils.equals(mimeType, MimeType.QUICKTIME.toString())
                || TextUtils.equals(mimeType, MimeType.THREEGPP.toString())
                || TextUtils.equals(mimeType, MimeType.THREEGPP2.toString())
                || TextUtils.equals(mimeType, MimeType.MKV.toString())
                || TextUtils.equals(mimeType, MimeType.WEBM.toString())
                || TextUtils.equals(mimeType, MimeType.TS.toString())
                || TextUtils.equals(mimeType, MimeType.AVI.toString())
                || TextUtils.equals(mimeType, MimeType.WMV.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // The boolean travels as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.mimeType);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.duration);
    }
}
