/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.PlatformActionListener; served only by Mob's own
 * repository): the outcome of a Platform action such as share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
