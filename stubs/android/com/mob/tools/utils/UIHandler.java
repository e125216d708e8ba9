/*
 * Stand-in for MobTools (com.mob.tools.utils.UIHandler; served only by Mob's own repository):
 * hands a message to a callback on the main thread, through android.os.Handler.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UIHandler {

    private UIHandler() {
    }

    /**
     * Queues msg on the main Looper; callback.handleMessage receives it there.
     *
     * @return false when the main Looper is quitting
     */
    public static boolean sendMessage(Message msg, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
    }
}
