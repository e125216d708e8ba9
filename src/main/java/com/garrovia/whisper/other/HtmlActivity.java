/*
 * Displays one web page inside a WebView with a loading overlay; its address and title come from
 * routed intent extras. readIntent fills pageUrl and pageTitle through ARouter, and onCreate sets
 * the title, binds the views and calls initWebView, which either restores a saved WebView state or
 * loads pageUrl. The WebViewClient drives the overlay: it is shown when a page starts, hidden when
 * the page finishes, and switched to an error state with a reload retry on SSL errors. Back
 * presses step through the WebView history before leaving, and onDestroy tears the WebView down.
 */
package com.garrovia.whisper.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bin.common.activity.TitleBarActivity;
import com.bin.common.loadingview.BiLoadingView;
import com.bin.ui.data.DataRetryHandler;
import com.bin.util.StringUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.tool.MWebChromeClient;
import com.garrovia.whisper.tool.WebViewUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@Route(path = "/other/HtmlActivity")
public class HtmlActivity extends TitleBarActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.v_loading)
    BiLoadingView vLoading;

    private MWebChromeClient chromeClient;
    private Bundle savedState;

    /**
     * 网页地址
     */
    @Autowired(name = "url")
    String pageUrl;

    /**
     * 网页标题
     */
    @Autowired(name = "title")
    String pageTitle;

    @Override
    protected void readIntent(Intent intent) {
        // Delegates to the ARouter injector for this class, which copies the url and title extras
        // into pageUrl and pageTitle.
        ARouter.getInstance().inject(this);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (!webview.getSettings().getLoadsImagesAutomatically()) {
                webview.getSettings().setLoadsImagesAutomatically(true);
            }

            vLoading.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);

            vLoading.setVisibility(View.VISIBLE);
            vLoading.setLoadingState();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            // The load is cancelled rather than continued, and the overlay shows an error whose
            // retry reloads the WebView.
            sslErrorHandler.cancel();

            vLoading.setRetryHandler(new DataRetryHandler() {
                @Override
                public void doDataRetry() {
                    webview.reload();
                }
            });

            vLoading.setErrorState(null);
        }

    };

    private void initWebView(String url) {
        WebViewUtil.setWebViewSetting(webview);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.setWebViewClient(webViewClient);
        chromeClient = new MWebChromeClient(this);
        webview.setWebChromeClient(chromeClient);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // A bundle handed to restoreState before this point restores the page history instead of
        // loading url again; without one, url is loaded fresh.
        if (savedState != null) {
            /** 恢复WebView数据 */
            webview.restoreState(savedState);
        } else {
            /** 加载数据 */
            webview.loadUrl(url);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        /** 恢复webview数据 */
        this.savedState = savedInstanceState;
    }

    @Override
    protected void saveState(Bundle outState) {
        /** 保存数据 */
        if (webview != null) {
            webview.saveState(outState);
        }
    }

    @Override
    protected boolean handleBack() {
        /** 处理后退 */
        boolean handled = true;
        // Returns true whenever the WebView went back. Example: after following two links from the
        // first page, two back presses step back through the WebView history and the third goes to
        // super.handleBack.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            handled = super.handleBack();
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity 界面向网页传值
        this.chromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank title falls back to the app name.
        setTitle(StringUtil.isBlank(pageTitle) ? getString(R.string.app_name) : pageTitle);
        setContentView(R.layout.activity_html);
        // Binding must follow setContentView, because the views are looked up in the window's
        // decor view. It must also precede initWebView, which uses webview.
        ButterKnife.bind(this);

        initWebView(pageUrl);
    }

    @Override
    public void onDestroy() {
        // Loading is stopped and children are removed before destroy. The field is then nulled,
        // which the null checks in saveState and handleBack rely on.
        if (webview != null) {
            webview.stopLoading();
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }
}
