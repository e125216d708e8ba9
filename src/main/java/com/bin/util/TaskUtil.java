package com.bin.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts work to the UI thread or to one shared background thread.
 */
public class TaskUtil {

    private static Handler uiHandler;

    /**
     * A single thread, so background tasks run one at a time in the order they were posted.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    private static synchronized Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    /**
     * Always posts, even from the UI thread, so the runnable runs after the current task.
     */
    public static void postOnUiThread(Runnable runnable) {
        getUiHandler().post(runnable);
    }

    public static void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        getUiHandler().postDelayed(runnable, delayMillis);
    }

    public static void postOnBackgroundThread(Runnable runnable) {
        background.execute(runnable);
    }
}
