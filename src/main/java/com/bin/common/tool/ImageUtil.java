/*
 * Downscales, rotates and re-encodes photos to JPEG, detects image formats from a file's leading
 * bytes, and writes bitmaps or copied files into uniquely named files in an app photo directory.
 * compressImage drives most helpers: getImageType decides whether the original may be returned
 * untouched, and readExifRotation plus a bounds-only decode choose a power-of-two sample size.
 * saveBitmap2SDCard then gets its target from getAvailableImageFile, which relies on
 * createUniqueImageFile. After a file is saved, scanPhoto can hand it to the media scanner.
 */
package com.bin.common.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.bin.util.CloseableUtil;
import com.bin.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {
    /**
     * Names the file IMG_ plus the current timestamp. If that name is taken, it tries _1, _2 and
     * so on until a free name is found, but only files already on disk count as taken.
     */
    private static File createUniqueImageFile(String path) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyyMMdd_HHmmsss");
        String str = "IMG_" + sdf.format(new Date());
        File nf = new File(path, str + ".jpg");
        if (nf.exists()) {
            int i = 1;
            do {
                nf = new File(path, str + "_" + i++ + ".jpg");
            } while (nf.exists());
        }
        return nf;
    }

    /**
     * Turns each byte into two uppercase hex digits, padding single digits with a leading zero, so
     * three bytes always give six characters; null or empty input yields null.
     */
    private static String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        String hv;
        for (int i = 0; i < src.length; i++) {
            hv = Integer.toHexString(src[i] & 0xFF).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; unreadable files and every other
     * orientation value, such as the mirrored ones, give 0.
     */
    private static int readExifRotation(String filepath) {
        int degree = 0;
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }

        return degree;
    }

    // 压缩图片
    public static String compressImage(String filepath) {
        // Uses 960 pixels as the limit on the displayed width.
        return compressImage(filepath, 960);
    }

    // 压缩图片
    public static String compressImage(String filepath, int maxSize) {
        // Returns the original path when no work is needed, a new JPEG path after resampling,
        // scaling and rotation, or null when the path is blank, the pixels can't be decoded or
        // saving fails. maxSize limits the displayed width, so for 90 or 270 degree rotations it
        // is checked against the stored height.
        if (StringUtil.isBlank(filepath))
            return null;
        boolean isJpg = "jpg".equals(getImageType(filepath));

        File srcFile = new File(filepath);
        // A JPEG of at most 300 KB is kept as is; other formats always continue, so they get
        // re-encoded as JPEG.
        if (srcFile.exists() && srcFile.length() <= 300 * 1024 && isJpg)
            return filepath;

        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
        // memory is allocated yet.
        BitmapFactory.decodeFile(filepath, opts);
        // 取得图片旋转角度
        int rotate = readExifRotation(filepath);
        int picw = opts.outWidth;
        int pich = opts.outHeight;
        int resize = 1;
        // 按比例缩小图片到maxSize大小
        if (rotate == 0 || rotate == 180) {
            if (picw <= maxSize && isJpg) {
                return filepath;
            }
            // Doubles the sample size while halving the edge still leaves it at or above maxSize.
            // Example: width 4000 and maxSize 960 step to 2000, then 1000, and stop because 500 is
            // below 960, so resize is 4 and picw is 1000.
            while (true) {
                if (picw / 2 < maxSize)
                    break;
                resize *= 2;
                picw /= 2;
                pich /= 2;
            }
        }
        else if (rotate == 90 || rotate == 270) {
            if (pich <= maxSize && isJpg) {
                return filepath;
            }
            while (true) {
                if (pich / 2 < maxSize)
                    break;
                resize *= 2;
                picw /= 2;
                pich /= 2;
            }
        }
        // The second decode loads pixels at the chosen sample size; picw and pich are halved
        // estimates of the decoded size.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = resize;
        bitmap = BitmapFactory.decodeFile(filepath, opts);
        if (bitmap == null) {
            return null;
        }
        // 根据旋转角度旋转图片
        if (rotate == 0 || rotate == 180) {
            // Finishes the reduction exactly. Continuing the example with a height of 3000 (so
            // pich is 750), the bitmap is scaled to 960 by 750*960/1000 = 720.
            if (picw > maxSize) {
                Bitmap bt = Bitmap.createScaledBitmap(bitmap, maxSize, (int) (pich * maxSize / picw + 0.5f), true);
                // Each intermediate bitmap is recycled as soon as its replacement exists, so at
                // most two full bitmaps are held at once.
                bitmap.recycle();
                bitmap = bt;
            }
        } else if (rotate == 90 || rotate == 270) {
            if (pich > maxSize) {
                Bitmap bt = Bitmap.createScaledBitmap(bitmap, (int) (picw * maxSize / pich + 0.5f), maxSize, true);
                bitmap.recycle();
                bitmap = bt;
            }
        }
        // Rotation runs after scaling, so the matrix works on the smaller bitmap and the saved
        // JPEG comes out upright in its pixels.
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            Bitmap bt = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = bt;
        }

        File file = saveBitmap2SDCard(bitmap);
        bitmap.recycle();

        return file == null ? null : file.getAbsolutePath();
    }

    // 获取可用的图片文件
    public static File getAvailableImageFile() {
        // Returns null when there is no external storage. Otherwise it makes sure the images/photo
        // directory exists and returns a fresh file in it that has not been created yet.
        if (!FileUtil.hasSdcard()) {// 目前没有外部存储器
            return null;
        }
        File file = new File(FileUtil.getFilePath("/images") + "/photo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return createUniqueImageFile(file.getAbsolutePath());
    }

    /**
     * Returns the lowercased text after the last dot, the whole lowercased string when there is no
     * dot, and jpg for blank input.
     */
    public static String getExt(String url) {
        return StringUtil.isBlank(url) ? "jpg" : url.substring(url.lastIndexOf('.') + 1).toLowerCase();
    }

    /**
     * Decodes bounds only; result[0] is the width and result[1] the height.
     */
    public static int[] getImageSize(String filepath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, opts);
        int[] result = new int[2];
        result[0] = opts.outWidth;
        result[1] = opts.outHeight;
        return result;
    }

    // 根据文件的前三个字节生成16进制字符串,匹配结果与文件类型对应 以检测文件类型
    public static String getImageType(String filepath) {
        // Reads the first three bytes and compares their hex form with the listed signatures; a
        // bmp match needs only the first two bytes. Any other value is returned as the raw hex
        // string, and null is returned when the file can't be opened, so callers must not assume
        // one of the four names.
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(filepath);
            byte[] b = new byte[3];
            is.read(b, 0, b.length);
            value = bytesToHex(b);
        } catch (Exception e) {
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        // 16进制提取的照片与文件类型的对应关系
        String type;
        if ("FFD8FF".equals(value))
            type = "jpg";
        else if ("89504E".equals(value))
            type = "png";
        else if ("474946".equals(value))
            type = "gif";
        else if (value != null && value.startsWith("424D"))
            type = "bmp";
        else {
            type = value;
        }
        return type;
    }

    public static boolean isGif(String imageFile) {
        String type = getImageType(imageFile);
        // The comparison ignores case, and a null type simply yields false.
        return "gif".equalsIgnoreCase(type);
    }

    // 保存图片到SDCard
    public static File saveBitmap2SDCard(Bitmap bitmap) {
        // Writes the bitmap as JPEG at quality 100 into a new photo file and returns null when
        // storage is missing or writing fails. The caller keeps ownership of the bitmap and
        // recycles it.
        File file = getAvailableImageFile();
        if (null != file) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                file = null;
            } finally {
                CloseableUtil.safeClose(bos);
            }
        }
        return file;
    }

    public static File saveImageFile2SDCard(File srcFile, String url) {
        // Copies srcFile byte for byte in 4 KB chunks into a new photo file, keeping its original
        // format. It returns null when storage is missing or any read or write throws.
        File file = getAvailableImageFile();
        if (null != file) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(srcFile));
                bos = new BufferedOutputStream(new FileOutputStream(file));
                int size;
                byte[] buf = new byte[4096];
                while ((size = bis.read(buf)) != -1) {
                    bos.write(buf, 0, size);
                }
                bos.flush();
            } catch (IOException e) {
                file = null;
            } finally {
                CloseableUtil.safeClose(bis);
                CloseableUtil.safeClose(bos);
            }
        }
        return file;
    }

    public static void scanPhoto(Context context, File imageFile) {
        // Asks the media scanner to index the file so gallery apps can list it; null files are
        // ignored.
        if (imageFile != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
    }
}
