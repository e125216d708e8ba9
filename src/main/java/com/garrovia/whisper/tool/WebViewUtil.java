package com.garrovia.whisper.tool;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewUtil {

    /**
     * Turns on JavaScript and DOM storage. Images are off until the page has finished, when the
     * page's client turns them on, so text comes first.
     */
    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(false);
    }
}
