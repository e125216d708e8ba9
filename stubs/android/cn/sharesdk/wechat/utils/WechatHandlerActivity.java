/*
 * Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatHandlerActivity; served only by Mob's own
 * repository): the screen WeChat opens in the app. Without WeChat's SDK no request from WeChat can
 * be read, so the screen closes at once.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Subclasses override the two callbacks for messages WeChat sends to the app.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show content. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
