package com.garrovia.whisper.user.tool;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bin.util.StringUtil;
import com.garrovia.whisper.user.model.Action;

/**
 * Opens the page of a banner or ad.
 */
public class ActionHelper {

    /**
     * Shows the action's url in the web page screen, titled with its title. An action without a
     * url opens nothing.
     */
    public static void openAction(Context context, Action action) {
        if (action != null && StringUtil.isNotBlank(action.url)) {
            ARouter.getInstance().build("/other/HtmlActivity")
                    .withString("url", action.url)
                    .withString("title", action.title)
                    .navigation(context);
        }
    }
}
