/*
 * Stores an app folder tree on external storage when it is mounted, otherwise under a bare root
 * path, and provides text and stream file I/O plus path-string helpers. Dir.rootPath is shared
 * mutable state: initDirectory may replace it, and getFilePath appends it to every path it builds,
 * so initDirectory must run before paths are taken. The write methods create missing parent
 * folders through makeParentDirs and then funnel into writeStream, writeString or writeLines. Read
 * and write failures surface as unchecked RuntimeExceptions wrapping the IOException.
 */
package com.bin.common.tool;

import android.os.Environment;
import android.text.TextUtils;

import com.bin.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SD卡路径存取，文件存取（读、写、删除、复制、移动文件）
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * @文件路径
     */
    public static class Dir {
        /**
         * Folder name appended after the storage root; "/app" until initDirectory is given a
         * non-blank name.
         */
        private static String rootPath = "/app";
    }

    /**
     * 获取路径的父路径
     */
    private static String getParentPath(String path) {
        // Cuts at the last separator, so "/a/b/c.txt" gives "/a/b", a bare "c.txt" gives "", and
        // null or "" is returned unchanged.
        if (!TextUtils.isEmpty(path)) {
            int separatorPosition = path.lastIndexOf(File.separator);
            return separatorPosition == -1 ? "" : path.substring(0, separatorPosition);
        } else {
            return path;
        }
    }

    /**
     * rename file, if can not rename copy file and delete original file
     */
    private static void renameOrCopy(File sourceFle, File destinationFile) {
        // renameTo can fail, for example across file systems. The fallback copies the file, then
        // deletes the source, so for a moment both files exist.
        boolean isFailed = !sourceFle.renameTo(destinationFile);
        if (isFailed) {
            copyFile(sourceFle.getAbsolutePath(), destinationFile.getAbsolutePath());
            deleteFile(sourceFle.getAbsolutePath());
        }
    }

    /**
     * @Read File
     * 读文件，不是文件时返回null
     */
    public static StringBuilder readFile(String path, String encoding) {
        File file = new File(path);
        StringBuilder sb = new StringBuilder("");
        BufferedReader br = null;
        // A missing path or a directory yields null rather than an empty builder, so callers must
        // tell "not a file" apart from "empty file".
        if (!file.isFile()) {
            return null;
        }
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            String line;
            // Lines are joined with \r\n and no separator follows the last one: lines "a" and "b"
            // give "a\r\nb". The original line endings are not kept.
            boolean firstLine = true;
            while ((line = br.readLine()) != null) {
                if (!firstLine) {
                    sb.append("\r\n");
                }
                firstLine = false;
                sb.append(line);
            }
            br.close();
            // Nulling the reader after a normal close keeps the finally block from closing it a
            // second time.
            br = null;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return sb;
    }

    /**
     * @Read File
     * 读文件，不是文件时返回null
     */
    public static List<String> readFileToList(String path, String encoding) {
        File file = new File(path);
        List<String> fileContent = new ArrayList<String>();
        BufferedReader br = null;
        // Same null-for-non-file rule as readFile; an empty file gives an empty list.
        if (!file.isFile()) {
            return null;
        }
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
            String line = null;
            while ((line = br.readLine()) != null) {
                fileContent.add(line);
            }
            br.close();
            br = null;
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return fileContent;
    }

    /**
     * @Write File
     * 写文件
     */
    public static boolean writeFile(File filePath, InputStream data) {
        // Always overwrites. The stream is closed by writeStream, so the caller gives up ownership
        // of it.
        return writeStream(filePath, data, false);
    }

    /**
     * @write String To File
     */
    public static boolean writeFile(String filePath, String data) {
        return writeString(filePath, data, false);
    }

    /**
     * @write String To File
     * 按行写入，行间以\r\n分隔
     */
    public static boolean writeFile(String filePath, List<String> fileContent) {
        return writeLines(filePath, fileContent, false);
    }

    /**
     * @保存的文件名，以当前时间命名，命名为IMG_+时间戳+后缀
     */
    public static String getImgName(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyyMMdd_HHmmsss");
        // date是需要格式化的日期
        StringBuilder img_name = new StringBuilder("IMG_");
        // The format argument is appended as-is, so it must carry its own dot: ".jpg" gives "IMG_"
        // plus the formatted current time plus ".jpg".
        img_name.append(formatter.format(new Date())).append(format);
        return img_name.toString();
    }

    /**
     * @Copy File
     * 复制单个文件
     */
    private static boolean copyFile(String oldPath, String newPath) {
        FileInputStream inStream = null;
        try {
            // A missing source throws before anything is written. Otherwise writeStream both
            // writes the destination and closes this input stream.
            inStream = new FileInputStream(oldPath);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }

        return writeStream(newPath, inStream);
    }

    /**
     * @Init App Directory
     * 初始化文件目录，没有文件目录时自动创建
     */
    public static boolean initDirectory() {
        return initDirectory(null);
    }

    public static boolean initDirectory(String cacheName) {
        // A blank name keeps the current root; "demo" makes it "/demo" for this and every later
        // getFilePath call.
        Dir.rootPath = StringUtil.isBlank(cacheName) ? Dir.rootPath : File.separator + cacheName;
        try {
            File rootFile = null;
            String sdCardPath = null;
            if (hasSdcard()) {
                rootFile = Environment.getExternalStorageDirectory();
                if (rootFile.exists()) {
                    sdCardPath = rootFile.toString();
                    Logger.i("sdcard is using!");
                } else {
                    Logger.i("sdcard not use!");
                }
            }
            // Reached when no storage is mounted or its directory is absent; the bare root path is
            // then used.
            if (sdCardPath == null) {
                rootFile = new File(Dir.rootPath);
                if (rootFile.exists()) {
                    Logger.i("/flase is using!");
                } else {
                    Logger.i("/flase not use!");
                }
            }

            if (rootFile != null) {
                // Each folder path comes from getFilePath, which checks only whether storage is
                // mounted and ignores the existence check above.
                File rootdir = new File(getFilePath(""));// 根路径
                File folderdown = new File(getFilePath("/download"));// 下载路径
                File folderphoto = new File(getFilePath("/images"));// 图片路径
                File foldervoice = new File(getFilePath("/voices"));// 语音路径
                File foldervoicedraft = new File(getFilePath("/voices/draft"));// 草稿路径
                File foldercache = new File(getFilePath("/cache"));// 下载缓存
                File foldercachephotodirt = new File(getFilePath("/images/temp"));// 图片缓存
                File foldercachephotouncompessed = new File(getFilePath("/images/camera_temp"));// 拍照图片缓存

                // Each folder is created only when missing; mkdirs also builds parents, so
                // "/voices/draft" could be made even without "/voices".
                if (!rootdir.exists()) {
                    rootdir.mkdirs();
                    Logger.i(rootdir + " is not exist, created succeed!");
                }
                if (!folderdown.exists()) {
                    folderdown.mkdirs();
                    Logger.i(folderdown + " is not exist, created succeed!");
                }
                if (!folderphoto.exists()) {
                    folderphoto.mkdirs();
                    Logger.i(folderphoto + " is not exist, created succeed!");
                }
                if (!foldervoice.exists()) {
                    foldervoice.mkdirs();
                    Logger.i(foldervoice + " is not exist, created succeed!");
                }
                if (!foldervoicedraft.exists()) {
                    foldervoicedraft.mkdirs();
                    Logger.i(foldervoicedraft + " is not exist, created succeed!");
                }
                if (!foldercache.exists()) {
                    foldercache.mkdirs();
                    Logger.i(foldercache + " is not exist, created succeed!");
                }
                if (!foldercachephotodirt.exists()) {
                    foldercachephotodirt.mkdirs();
                    Logger.i(foldercachephotodirt + " is not exist, created succeed!");
                }
                if (!foldercachephotouncompessed.exists()) {
                    foldercachephotouncompessed.mkdirs();
                    Logger.i(foldercachephotouncompessed + " is not exist, created succeed!");
                }
                return true;
            } else {
                Logger.e("rootFile is null, created failed");
            }
        } catch (Exception e) {
            // Any exception while creating folders is logged and turned into a false return
            // instead of propagating.
            Logger.e("create directory Exception, " + e);
        }
        return false;
    }

    /**
     * 获取文件的后缀名
     *
     * @param fullPath
     * @return File Extension
     */
    public static String getFileExtension(String fullPath) {
        // A dot is an extension marker only if it comes after the last separator. "/a.b/c" gives
        // "" because the dot is in a folder name; "/x/c.tar.gz" gives "gz"; null or "" is returned
        // unchanged.
        if (!TextUtils.isEmpty(fullPath)) {
            int extensionPosition = fullPath.lastIndexOf(".");
            //获取分割字符在字符串中的最后一次出现的位置
            int filePosition = fullPath.lastIndexOf(File.separator);
            if (extensionPosition == -1) {
                return "";
            }
            return filePosition >= extensionPosition ? "" : fullPath.substring(extensionPosition + 1);
        } else {
            return fullPath;
        }
    }

    /**
     * 从文件路径中获取文件名（包括后缀名）
     *
     * @param fullPath
     * @return File Name
     */
    public static String getFileName(String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            int filePosition = fullPath.lastIndexOf(File.separator);
            // With no separator the whole string is the name; "/x/y.txt" gives "y.txt".
            return filePosition == -1 ? fullPath : fullPath.substring(filePosition + 1);
        } else {
            return fullPath;
        }
    }

    /**
     * 从文件路径中获取文件名(不包括后缀名)
     *
     * @param pathandname
     * @return File Name
     */
    public static String getFileNameWithoutExtension(String pathandname) {
        if (!TextUtils.isEmpty(pathandname)) {
            int extensionPosition = pathandname.lastIndexOf(".");
            int filePosition = pathandname.lastIndexOf(File.separator);
            // "/x/y.txt" gives "y"; "/a.b/c" gives "c" because the dot sits before the last
            // separator; "y.tar.gz" gives "y.tar", since only the last dot is cut.
            if (filePosition == -1) {
                return (extensionPosition == -1 ? pathandname : pathandname.substring(0, extensionPosition));
            } else if (extensionPosition == -1) {
                return pathandname.substring(filePosition + 1);
            } else {
                return (filePosition <= extensionPosition ? pathandname.substring(filePosition + 1, extensionPosition) : pathandname.substring(filePosition + 1));
            }
        } else {
            return pathandname;
        }
    }

    /**
     * @SAVE_DIR
     * 根据文件夹获取存储文件路径，文件目录为app配置名
     */
    public static String getFilePath(String path) {
        if (hasSdcard()) {
            // The path argument needs its own leading separator; "/images" yields the storage root
            // + Dir.rootPath + "/images".
            return Environment.getExternalStorageDirectory().getAbsolutePath() + Dir.rootPath + path;
        } else {
            return Dir.rootPath + path;
        }
    }

    /**
     * @判断是否存在sd卡
     */
    public static boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts; read-only or other states use the non-external
        // branch.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建路径所在的父目录
     *
     * @param dirPath 路径
     * @return 创建文件夹结果
     */
    public static boolean makeFolders(String dirPath) {
        // Creates the parent of the given path, not the path itself: "/a/b/c" makes "/a/b".
        return makeParentDirs(dirPath);
    }

    /**
     * move File to destination path
     */
    public static void moveFile(String sourceFilePath, String destFilePath) {
        // TextUtils.isEmpty is true for both null and "", so either argument being null or blank
        // throws.
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
            throw new RuntimeException("Both sourceFilePath and destFilePath cannot be null.");
        }
        renameOrCopy(new File(sourceFilePath), new File(destFilePath));
    }


    /**
     * 删除文件夹及其内容
     *
     * @param path
     */
    public static boolean deleteDirectory(String path) {
        // Recursive depth-first delete that stops at the first child it cannot remove. A partly
        // emptied directory is then left behind and false is returned. A null listFiles result
        // counts as an empty directory.
        boolean isFlag = false;
        //如果路径不以'/'结尾则加上'/'；
        path = path.endsWith(File.separator) ? path : path + File.separator;
        //路径转file
        File dirFile = new File(path);
        //如果dir对应的文件不存在，或者不是目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        isFlag = true;
        //删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        int length = files == null ? 0 : files.length;
        for (int i = 0; i < length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                isFlag = deleteFile(files[i].getAbsolutePath());
                if (!isFlag) break;
            }//删除子目录
            else {
                isFlag = deleteDirectory(files[i].getAbsolutePath());
                if (!isFlag) break;
            }
        }
        if (!isFlag) return false;
        //删除当前目录
        return dirFile.delete();
    }

    /**
     * @delete File
     * 删除文件
     */
    public static boolean deleteFile(final String srcPath) {
        File file = new File(srcPath);
        // Returns false for directories and missing paths, so it cannot be used to remove a
        // folder.
        return file.isFile() && file.exists() ? file.delete() : false;
    }

    /**
     * 删除文件夹下面所有文件
     *
     * @param path
     */
    public static boolean deleteFiles(String path) {
        // Like deleteDirectory but keeps the top folder itself. An existing but empty folder
        // returns true.
        boolean isFlag = false;
        //如果路径不以'/'结尾则加上'/'；
        path = path.endsWith(File.separator) ? path : path + File.separator;
        //路径转file
        File dirFile = new File(path);
        //如果dir对应的文件不存在，或者不是目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return isFlag;
        }
        //删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        int length = files == null ? 0 : files.length;
        isFlag = true;
        for (int i = 0; i < length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                isFlag = deleteFile(files[i].getAbsolutePath());
                if (!isFlag) break;
            }//删除子目录
            else {
                isFlag = deleteDirectory(files[i].getAbsolutePath());
                if (!isFlag) break;
            }
        }
        return isFlag;
    }

    /**
     * 根据文件路径，判断文件所在的目录是否存在，不存在则创建目录
     *
     * @param remoteFile
     */
    private static boolean makeParentDirs(String remoteFile) {
        // Returns false when the path has no parent part (for example "c.txt"), true when the
        // parent already exists, otherwise the mkdirs result.
        boolean success = false;
        String parentPath = FileUtil.getParentPath(remoteFile);
        if (!TextUtils.isEmpty(parentPath)) {
            File parentFile = new File(parentPath);
            if (!(parentFile.exists() && parentFile.isDirectory())) {
                success = parentFile.mkdirs();
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * 将输入流写入文件，写完后关闭输入流
     *
     * @param filePath 目标文件
     * @param stream   输入流
     * @param isAppend 是否追加
     * @return 写入成功返回true
     */
    private static boolean writeStream(File filePath, InputStream stream, boolean isAppend) {
        // Copies in 1024-byte chunks and always closes the input stream in finally, even when
        // writing fails; the caller hands over the stream and must not reuse it.
        FileOutputStream fs = null;
        try {
            /** 目录不存在则创建 */
            makeParentDirs(filePath.getAbsolutePath());
            fs = new FileOutputStream(filePath, isAppend);

            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = stream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteCount);
            }
            fs.flush();
            // success
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
                stream.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            }
        }
    }

    /**
     * @param filePath 目标文件路径
     * @param stream   输入流
     * @return 写入成功返回true
     */
    private static boolean writeStream(String filePath, InputStream stream) {
        return writeStream(filePath, stream, false);
    }

    /**
     * @param filePath 目标文件路径
     * @param stream   输入流
     * @param isAppend 是否追加
     * @return 写入成功返回true
     */
    private static boolean writeStream(String filePath, InputStream stream, boolean isAppend) {
        return writeStream((filePath != null ? new File(filePath) : null), stream, isAppend);
    }

    /**
     * 写入字符串，总是覆盖原文件
     *
     * @param data 写入内容
     * @return 写入成功返回true
     */
    private static boolean writeString(String filePath, String data, boolean isAppend) {
        // Null or empty data writes nothing and returns false, leaving any existing file
        // untouched.
        boolean isSuccess = false;
        FileWriter fw = null;

        if (!TextUtils.isEmpty(data)) {
            try {
                /** 目录不存在则创建 */
                makeParentDirs(filePath);
                // The append flag is hard-coded to false here, so the file is always replaced.
                fw = new FileWriter(filePath,false);
                fw.write(data);
                fw.close();
                isSuccess = true;
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * @param fileContent 按行写入的内容
     * @return 写入成功返回true
     */
    private static boolean writeLines(String filePath, List<String> fileContent, boolean isAppend) {
        boolean isSuccess = false;
        FileWriter fw = null;
        int i = 0;
        // An empty list returns false without creating or truncating the file.
        if (!fileContent.isEmpty()) {
            try {
                /** 目录不存在则创建 */
                makeParentDirs(filePath);
                fw = new FileWriter(filePath, isAppend);
                for (String line : fileContent) {
                    // The separator goes before every line but the first, matching the
                    // no-trailing-newline form that readFile produces.
                    if (i++ > 0) {
                        fw.write("\r\n");
                    }
                    fw.write(line);
                }
                fw.close();
                isSuccess = true;
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
        }
        return isSuccess;
    }
}
