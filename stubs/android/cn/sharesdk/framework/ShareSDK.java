/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK; served only by Mob's own repository
 * through its Gradle plugin). No share service is built here: see Platform.share.
 */
package cn.sharesdk.framework;

import android.util.Log;

public final class ShareSDK {

    private ShareSDK() {
    }

    /** The platform of that name, such as "Wechat" or "WechatMoments". */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** Writes the event to the log; there is no Mob statistics service to send it to. */
    public static void logDemoEvent(int event, Platform platform) {
        Log.d("ShareSDK", "demo event " + event + " on " + platform);
    }
}
