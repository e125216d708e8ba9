/*
 * Builds a centered, fading dialog whose layout holds a web view that shows the registration
 * agreement page.
 */
package com.garrovia.whisper.user.view.activity.registered;

import android.content.Context;
import android.view.Gravity;

import com.bin.common.widget.dialog.DialogView;
import com.garrovia.whisper.user.R;
import com.tencent.smtt.sdk.WebView;

/**
 * @Title: 注册协议
 */

public class AgreementDialog extends DialogView {

    AgreementDialog(Context context, int style, int layoutRes) {
        super(context,style,layoutRes);
    }


    /**
     * Each call makes a new dialog and starts loading the page at once, before show(). The layout
     * must contain the webview id, or findViewById returns null.
     */
    public static AgreementDialog create(Context context){
        AgreementDialog dialog=new AgreementDialog(context,R.style.DialogThemeDefalut,R.layout.view_agreement);
        WebView webView =dialog.getView().findViewById(R.id.webview);
        webView.loadUrl("https://agreement.example/");
        dialog.setAnimation(R.style.CenterFadeAnim);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }
}
