package com.bin.common.tool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 类描述：Android 6.0 以上系统的状态栏字体颜色
 */
class AndroidMHelper {
    /**
     * @param activity  需要设置的Activity
     * @param statusBar 状态栏View（未使用）
     * @param dark      是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean setStatusBarLightMode(Activity activity, View statusBar, boolean dark) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and keeps the other flags.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
