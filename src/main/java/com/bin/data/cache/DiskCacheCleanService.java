/*
 * Runs the periodic expired-cache cleanup in response to ACTION_CLEAR_CACHE. It hands
 * deleteExpiredCaches to a separate low-priority thread and starts no new one while the previous
 * thread is still alive.
 */
package com.bin.data.cache;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.bin.data.BiData;

public class DiskCacheCleanService extends IntentService {
    public static final String ACTION_CLEAR_CACHE = "ACTION_CLEAR_CACHE";
    private Thread cleanThread;

    public DiskCacheCleanService() {
        super(DiskCacheCleanService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_CLEAR_CACHE.equals(intent.getAction())) {
            // The field belongs to this service instance, so the alive check only sees threads
            // started by the same instance.
            if (cleanThread == null || !cleanThread.isAlive()) {
                cleanThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (BiData.debug) {
                            Log.i("DataMiner", "clear cache thread start...");
                        }
                        DiskCache.getInstance().deleteExpiredCaches();
                    }
                });
                // NORM_PRIORITY is 5, so the cleanup thread runs at priority 3.
                cleanThread.setPriority(Thread.NORM_PRIORITY - 2);
                cleanThread.start();
            }
        }
    }
}
