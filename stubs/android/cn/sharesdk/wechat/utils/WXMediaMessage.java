/*
 * Stand-in for the WeChat SDK's message class as ShareSDK repackages it
 * (cn.sharesdk.wechat.utils.WXMediaMessage; served only by Mob's own repository).
 */
package cn.sharesdk.wechat.utils;

/**
 * A message from WeChat; mediaObject holds its content, for example a WXAppExtendObject.
 */
public class WXMediaMessage {

    public IMediaObject mediaObject;

    /** The kinds of content a message can carry. */
    public interface IMediaObject {
    }
}
