/*
 * No-op hook run with platform and content just before sharing.
 */
package com.bin.common.share;

public class ShareClickListener {
    /**
     * 分享之前回调
     */
    public void onClick(PlatformEnum type, ShareContent content) {
    }
}
