/*
 * Builds the share payload for a voice live item: audio url, first image, title, share link, and
 * the app name as the site.
 */
package com.garrovia.whisper.tool;

import android.content.Context;

import com.bin.common.model.VoiceLive;
import com.bin.common.share.ShareContent;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.garrovia.whisper.R;

/**
 * 对分享内容的封装。
 */
public class ShareFactory {

    public static ShareContent voiceLive(Context context, VoiceLive live){
        ShareContent result = new ShareContent();

        String musicUrl = live.voice == null ? "" : live.voice.url;
        musicUrl = musicUrl.startsWith("https") ? musicUrl.replaceFirst("https", "http") : musicUrl;
        result.setMusicUrl(musicUrl);

        // An empty image list yields an empty image url.
        String shareImage = ListUtil.isEmpty(live.images) ? "" : live.images.get(0).file;
        shareImage = shareImage.startsWith("https") ? shareImage.replaceFirst("https", "http") : shareImage;
        result.setImageUrl(shareImage);

        result.setText(live.title);

        String url = StringUtil.isBlank(live.share) ? "" : live.share;
        url = url.startsWith("https") ? url.replaceFirst("https", "http") : url;
        result.setUrl(url);

        result.setSite(context.getString(R.string.app_name));

        return result;
    }

}
