package com.bin.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one short toast at a time: a new toast replaces the one still showing.
 */
public class ToastUtil {

    private static Toast toast;

    /**
     * Must be called on the UI thread.
     */
    public static void toast(Context context, String text) {
        hide();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    /**
     * Callable from any thread: the toast is posted to the UI thread. A null context or a blank
     * text shows nothing.
     */
    public static void safeToast(final Context context, final String text) {
        if (context == null || StringUtil.isBlank(text)) {
            return;
        }
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(context, text);
            }
        });
    }

    public static void safeToast(Context context, int resId) {
        if (context != null) {
            safeToast(context, context.getString(resId));
        }
    }

    /**
     * Cancels the toast that is showing, if any.
     */
    public static void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
