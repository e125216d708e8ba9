package com.bin.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest px; e.g. 0.5dp at density 3 gives 2px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
