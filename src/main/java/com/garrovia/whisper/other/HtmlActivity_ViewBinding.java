/*
 * Connects HtmlActivity's webview and vLoading fields to the views with the matching ids, and
 * clears them again on unbind.
 */
package com.garrovia.whisper.other;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.loadingview.BiLoadingView;
import com.garrovia.whisper.R;
import com.tencent.smtt.sdk.WebView;

public class HtmlActivity_ViewBinding implements Unbinder {
  private HtmlActivity target;

  public HtmlActivity_ViewBinding(HtmlActivity target) {
    // Looks the views up under the activity's window decor view, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public HtmlActivity_ViewBinding(HtmlActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.vLoading = Utils.findRequiredViewAsType(source, R.id.v_loading, "field 'vLoading'", BiLoadingView.class);
  }

  @Override
  public void unbind() {
    HtmlActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.vLoading = null;
  }
}
