package com.bin.common.share;

/**
 * The platforms the share dialog shares to. getCode is the ShareSDK platform name.
 */
public enum PlatformEnum {
    WECHAT("Wechat"),
    WECHAT_TIMELINE("WechatMoments");

    private final String code;

    PlatformEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
