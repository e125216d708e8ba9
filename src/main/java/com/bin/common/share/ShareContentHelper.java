package com.bin.common.share;

import cn.sharesdk.framework.Platform;

import com.bin.util.StringUtil;

/**
 * Turns a ShareContent into ShareSDK's share parameters.
 */
public class ShareContentHelper {

    /**
     * Copies every field of the content but id and type. WeChat shows the title as the headline,
     * so a blank title takes the text.
     */
    public static Platform.ShareParams getParams(ShareContent content, String platformCode) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(content.getShareType());
        params.setTitle(StringUtil.isBlank(content.getTitle()) ? content.getText() : content.getTitle());
        params.setText(content.getText());
        params.setUrl(content.getUrl());
        params.setTitleUrl(content.getTitleUrl());
        params.setImageUrl(content.getImageUrl());
        if (content.getImageBitmap() != null) {
            params.setImageData(content.getImageBitmap());
        }
        params.setMusicUrl(content.getMusicUrl());
        params.setSite(content.getSite());
        params.setSiteUrl(content.getSiteUrl());
        return params;
    }
}
