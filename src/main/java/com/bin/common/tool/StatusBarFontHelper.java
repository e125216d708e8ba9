/*
 * Chooses which helper sets the status bar's text colour, trying vendor mechanisms before the
 * stock API.
 */
package com.bin.common.tool;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 类描述：状态栏字体颜色
 */

public class StatusBarFontHelper {

    /**
     * 返回处理状态栏的一方：1 MIUI，2 Flyme，3 Android 6.0 以上系统，-1 其他，0 系统低于 4.4 未处理
     *
     * @param activity
     * @param statusBar
     * @param dark
     * @return
     */
    public static int setStatusBarMode(Activity activity, View statusBar, boolean dark) {
        // Below API 19 nothing happens and 0 is returned. MIUI is tried first, then Flyme, each
        // reporting its own success. If both fail, API 23 and above uses the stock helper and
        // returns 3 without checking its outcome. Older systems return -1, and on API 21 and 22
        // they also get a fixed grey status bar colour.
        int ret = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MIUIHelper miuiHelper = new MIUIHelper();
            boolean result = miuiHelper.setStatusBarLightMode(activity, statusBar, dark);
            if (result) {
                ret = 1;
            } else {
                FlymeHelper flymeHelper = new FlymeHelper();
                result = flymeHelper.setStatusBarLightMode(activity, statusBar, dark);
                if (result) {
                    ret = 2;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        AndroidMHelper androidMHelper = new AndroidMHelper();
                        androidMHelper.setStatusBarLightMode(activity, statusBar, dark);
                        ret = 3;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // 针对5.0 以上额外设置状态栏颜色
                            activity.getWindow().setStatusBarColor(0xFF999999);
                        }
                        ret = -1;
                    }
                }
            }
        }
        return ret;
    }

}
