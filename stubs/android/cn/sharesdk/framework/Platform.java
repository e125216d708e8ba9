/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.Platform; served only by Mob's own repository).
 * The share service itself is not rebuilt: without the platforms' SDKs no client app can be
 * reached, so share reports that to the listener.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * A share target named as in ShareSDK ("Wechat", "WechatMoments", "QQ", ...).
 */
public class Platform {

    /** The action code share reports with. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener at once that the share failed: for a WeChat platform with a
     * WechatClientNotExistException (no WeChat client can be reached), for any other with an
     * UnsupportedOperationException.
     */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        Throwable error = name != null && name.startsWith("Wechat")
                ? new WechatClientNotExistException()
                : new UnsupportedOperationException("No share client for " + name);
        listener.onError(this, ACTION_SHARE, error);
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * What to share.
     */
    public static class ShareParams {

        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private Bitmap imageData;
        private String musicUrl;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) { this.title = title; }

        public void setText(String text) { this.text = text; }

        public void setUrl(String url) { this.url = url; }

        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setImageData(Bitmap imageData) { this.imageData = imageData; }

        public void setMusicUrl(String musicUrl) { this.musicUrl = musicUrl; }

        public void setSite(String site) { this.site = site; }

        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

        /** What kind of share this is (text, image, web page, music, ...), as ShareContent's shareType. */
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
