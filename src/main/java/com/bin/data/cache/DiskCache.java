/*
 * Exposes the disk cache as a lazily created process-wide singleton that delegates every call to a
 * CacheStorage. The storage directory is an "http" folder under the app's cache directory.
 * Creating the singleton also arranges a delayed start of DiskCacheCleanService to remove
 * hard-expired entries.
 */
package com.bin.data.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bin.data.BiData;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DiskCache {
    private static DiskCache instance = null;
    private CacheStorage storage;

    private DiskCache(Context context) {
        storage = new CacheStorage(context, getHttpCacheDir(context));
    }

    private static File getHttpCacheDir(Context context) {
        File cacheDir;
        // External cache storage is used only when BiData.debug is set and external storage is
        // mounted; otherwise the internal cache directory is used.
        if (BiData.debug && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        File httpCacheDir = new File(cacheDir, "http");
        if (!httpCacheDir.exists()) {
            httpCacheDir.mkdirs();
        }
        return httpCacheDir;
    }

    /**
     * Uses BiData's application context. Each time a caller gets past the null check into the
     * locked block, a daemon Timer is set up that starts the clean service after 60 * 1000 ms, one
     * minute.
     */
    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                final Context context = BiData.getApplicationContext();
                if (instance == null) {
                    instance = new DiskCache(context);
                }
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, DiskCacheCleanService.class);
                        intent.setAction(DiskCacheCleanService.ACTION_CLEAR_CACHE);
                        context.startService(intent);
                    }
                }, 60 * 1000);
            }
        }
        return instance;
    }

    public void deleteCache(String key) {
        storage.deleteCache(key);
    }

    public void deleteExpiredCaches() {
        storage.deleteExpiredCaches();
    }

    public Cache getCache(String key) {
        return storage.getCache(key);
    }

    /**
     * Both TTLs are in milliseconds relative to now, and a call stores new content and resets both
     * deadlines.
     */
    public void updateCache(String key, String content, long softTtl, long hardTtl) {
        storage.update(key, content, softTtl, hardTtl);
    }

    /**
     * Refreshes only the two deadlines, keeping the stored file and, on an existing row, its size.
     */
    public void updateCacheJustTime(String key, long softTtl, long hardTtl) {
        storage.update(key, null, softTtl, hardTtl);
    }
}
