/*
 * Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatClientNotExistException; served only by
 * Mob's own repository): the failure Platform.share reports when no WeChat client can be reached.
 * ErrorMsgHandle recognises it by its simple class name.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

    public WechatClientNotExistException() {
        super("No WeChat client can be reached");
    }
}
