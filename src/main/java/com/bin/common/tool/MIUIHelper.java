/*
 * Switches the status bar's text and icon colour on MIUI through reflection on a window class
 * found only there. On success it also makes the status bar translucent, with the given view laid
 * out below it.
 */
package com.bin.common.tool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 类描述：MIUI适配器
 */

class MIUIHelper {
    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS in the window attributes, then reapplies them,
     * leaving every other flag as it was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(Window window, boolean on) {
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * @param activity
     * @param statusBar
     * @param dark:     是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功设置状态栏模式返回 true
     */
    public boolean setStatusBarLightMode(Activity activity, View statusBar, boolean dark) {
        // Returns false when the window is null or any reflective lookup or call throws; this is
        // how systems without the MIUI class are detected.
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it, while
                // passing 0 with the flag as the mask clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
                statusBar.setFitsSystemWindows(true);  // 设置从状态栏下开始绘制,即非全屏
                setTranslucentStatus(window, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
