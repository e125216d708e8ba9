/*
 * Switches the status bar icons to dark or light by flipping one bit in a vendor-specific int
 * field of the window's layout params. Both the field and the bit constant are found by
 * reflection. The result is true only after setAttributes has applied the change, so false means
 * the fields were absent or inaccessible on this device.
 */
package com.bin.common.tool;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bin.common.config.Config;

import java.lang.reflect.Field;

/**
 * @魅族权限
 */
class FlymeHelper {
    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param activity  需要设置的Activity
     * @param statusBar 状态栏View（未使用）
     * @param dark      是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public boolean setStatusBarLightMode(Activity activity, View statusBar, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static field, so it is read with a null instance. The flag word is
                // read from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // OR sets the bit for dark icons; AND with the inverted mask clears only that bit
                // and leaves the other flags intact.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // A missing field ends up here, so the stack trace is printed only in non-release
                // builds and false is returned.
                if (Config.isNotRelease) e.printStackTrace();
            }
        }
        return result;
    }
}
