/*
 * Holds which share targets a dialog should show, and can be passed through a Parcel. Each flag is
 * written as one byte, 1 or 0. By default only the two WeChat targets are on.
 */
package com.bin.common.share;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShareAttribute implements Parcelable {

    private boolean isShowWechat = true;
    private boolean isShowWechatTimeline = true;
    private boolean isShowQqTENCENT = false;
    private boolean isShowSina = false;
    private boolean isShowQqQzone = false;
    private boolean isShowLocalSave = false;


    /**
     * Reads the six bytes in the same order writeToParcel writes them; adding, removing or
     * reordering a flag in one method without the other shifts every later value, e.g. dropping
     * the QQ byte from the writer makes Sina read QQ's position.
     */
    protected ShareAttribute(Parcel in) {
        isShowWechat = in.readByte() != 0;
        isShowWechatTimeline = in.readByte() != 0;
        isShowQqTENCENT = in.readByte() != 0;
        isShowSina = in.readByte() != 0;
        isShowQqQzone = in.readByte() != 0;
        isShowLocalSave = in.readByte() != 0;
    }

    /**
     * Keeps the field defaults: WeChat and WeChat timeline shown; QQ, Qzone, Sina and local save
     * hidden.
     */
    public ShareAttribute() {

    }

    public boolean isShowLocalSave() {
        return isShowLocalSave;
    }

    public boolean isShowQqQzone() {
        return isShowQqQzone;
    }

    public boolean isShowQqTENCENT() {
        return isShowQqTENCENT;
    }

    public boolean isShowSina() {
        return isShowSina;
    }

    public boolean isShowWechat() {
        return isShowWechat;
    }

    public boolean isShowWechatTimeline() {
        return isShowWechatTimeline;
    }



    public void setShowLocalSave(boolean showLocalSave) {
        isShowLocalSave = showLocalSave;
    }

    public void setShowQqQzone(boolean showQqQzone) {
        isShowQqQzone = showQqQzone;
    }

    public void setShowQqTENCENT(boolean showQqTENCENT) {
        isShowQqTENCENT = showQqTENCENT;
    }

    public void setShowSina(boolean showSina) {
        isShowSina = showSina;
    }

    public void setShowWechat(boolean showWechat) {
        isShowWechat = showWechat;
    }

    public void setShowWechatTimeline(boolean showWechatTimeline) {
        isShowWechatTimeline = showWechatTimeline;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True becomes 1 and false 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isShowWechat ? 1 : 0));
        dest.writeByte((byte) (isShowWechatTimeline ? 1 : 0));
        dest.writeByte((byte) (isShowQqTENCENT ? 1 : 0));
        dest.writeByte((byte) (isShowSina ? 1 : 0));
        dest.writeByte((byte) (isShowQqQzone ? 1 : 0));
        dest.writeByte((byte) (isShowLocalSave ? 1 : 0));
    }

    /**
     * Used by Parcel to rebuild instances; the field must be public, static and named CREATOR.
     */
    public static final Creator<ShareAttribute> CREATOR = new Creator<ShareAttribute>() {
        @Override
        public ShareAttribute createFromParcel(Parcel in) {
            return new ShareAttribute(in);
        }

        @Override
        public ShareAttribute[] newArray(int size) {
            return new ShareAttribute[size];
        }
    };
}
