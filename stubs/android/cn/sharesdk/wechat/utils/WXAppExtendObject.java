/*
 * Stand-in for the WeChat SDK's app-extend content as ShareSDK repackages it
 * (cn.sharesdk.wechat.utils.WXAppExtendObject; served only by Mob's own repository).
 */
package cn.sharesdk.wechat.utils;

/**
 * Content that WeChat passes back to the app that shared it; extInfo is that app's own text.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
