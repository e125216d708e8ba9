package com.bin.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups without casts, divider lines and click debouncing.
 */
public class ViewUtil {

    /**
     * Clicks closer together than this on one view are dropped.
     */
    private static final long DEBOUNCE_MILLIS = 500;

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Appends a full-width line of the given height in px.
     */
    public static void addHorizontalLine(ViewGroup parent, int color, int height) {
        View line = new View(parent.getContext());
        line.setBackgroundColor(color);
        parent.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Appends a full-height line of the given width in px.
     */
    public static void addVerticalLine(ViewGroup parent, int color, int width) {
        View line = new View(parent.getContext());
        line.setBackgroundColor(color);
        parent.addView(line, width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets listener on view, passing on a click only if the last passed one is at least 500 ms
     * old, so a double tap acts once.
     */
    public static void debounceClick(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = -DEBOUNCE_MILLIS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < DEBOUNCE_MILLIS) {
                    return;
                }
                lastClick = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
