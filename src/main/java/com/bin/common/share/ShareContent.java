/*
 * Carries the data for one share: text fields, links, an optional bitmap and a share type, and can
 * be passed through a Parcel. String fields start empty rather than null and shareType starts at
 * 4, so a bare instance yields blanks until setters are called. ShareDialog hands it to
 * ShareContentHelper.getParams, together with the chosen platform's code, to build the SDK
 * parameters.
 */
package com.bin.common.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.bin.util.StringUtil;

public class ShareContent implements Parcelable {
    /**
     * Empty-string defaults keep getters from returning null on a new instance, though the setters
     * accept null.
     */
    private String id = "";
    private String type = "";
    private String title = "";
    private String text = "";
    private String imageUrl = "";
    private String url = "";
    private String musicUrl = "";
    private String site = "";
    private String titleUrl = "";
    private String siteUrl = "";

    private Bitmap imageBitmap;

    private int shareType = 4;

    public ShareContent() {

    }

    /**
     * Sets four fields; the rest keep their empty defaults and the bitmap stays null.
     */
    public ShareContent(String imageUrl, String title, String text, String url) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.text = text;
        this.url = StringUtil.isNotBlank(url) && url.startsWith("http://") ? url.replace("http://", "https://") : url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: ten strings, then the bitmap,
     * then the share type. Strings written as null come back null, not empty.
     */
    protected ShareContent(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        url = in.readString();
        musicUrl = in.readString();
        site = in.readString();
        titleUrl = in.readString();
        siteUrl = in.readString();
        // Bitmap is itself Parcelable, so it is read with its own class loader; a null bitmap
        // round-trips as null.
        imageBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        shareType = in.readInt();
    }


    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public String getSite() {
        return site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }


    /**
     * 分享Id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**

     * 分享图片
     *
     * @param imageBitmap
     */
    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /**
     * 网络缩略图
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 网络音乐链接
     *
     * @param musicUrl

     */
    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    /**
     * 根据需要设置 默认分享类型为 4
     *
     * @param shareType the shareType to set
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * 应用名称
     *
     * @param site the site to set
     */
    public void setSite(String site) {
        this.site = site;
    }

    /**
     * 网站地址url
     *
     * @param siteUrl the siteUrl to set
     */
    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * 内容
     *
     * @param text the text to set
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * 标题
     *
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 分享链接
     *
     * @param titleUrl the titleUrl to set
     */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /**
     * 分享类型
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 网络链接
     *
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeString(musicUrl);
        dest.writeString(site);
        dest.writeString(titleUrl);
        dest.writeString(siteUrl);
        // The order here is the contract the Parcel constructor relies on; keep the two in step
        // when adding a field.
        dest.writeParcelable(imageBitmap, flags);
        dest.writeInt(shareType);
    }

    /**
     * Lets Parcel rebuild a ShareContent through the protected Parcel constructor.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };
}
