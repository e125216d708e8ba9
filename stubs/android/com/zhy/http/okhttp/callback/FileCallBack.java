/*
 * Stand-in for okhttputils 2.6 (com.zhy.http.okhttp.callback.FileCallBack; the library is served
 * by no registry): saves a response body, read through okhttp3, to a file.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the body to destFileName inside destFileDir, making the directory when needed, and
 * reports inProgress on the main thread whenever another whole percent is done (when the length
 * is known). A failed download leaves no file behind.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir);
        }
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        final long total = body.contentLength();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        byte[] buffer = new byte[8192];
        long sum = 0;
        int lastPercent = 0;
        boolean done = false;
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                sum += read;
                final int percent = total > 0 ? (int) (sum * 100 / total) : 0;
                if (percent > lastPercent) {
                    lastPercent = percent;
                    final float progress = sum * 1.0f / total;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            inProgress(progress, total, id);
                        }
                    });
                }
            }
            out.flush();
            done = true;
        } finally {
            in.close();
            out.close();
            if (!done) {
                file.delete();
            }
        }
        return file;
    }
}
