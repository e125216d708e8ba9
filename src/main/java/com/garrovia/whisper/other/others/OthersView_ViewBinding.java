/*
 * Looks up the header widget and the tab view among OthersView's own children and assigns them to
 * its fields. unbind nulls both fields, and a second call throws IllegalStateException.
 */
package com.garrovia.whisper.other.others;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrovia.whisper.R;

public class OthersView_ViewBinding implements Unbinder {
  private OthersView target;

  public OthersView_ViewBinding(OthersView target) {
    this(target, target);
  }

  public OthersView_ViewBinding(OthersView target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type.
    target.othersInfoWidget = Utils.findRequiredViewAsType(source, R.id.others_info_widget, "field 'othersInfoWidget'", OthersInfoWidget.class);
    target.othersVoiceArticle = Utils.findRequiredViewAsType(source, R.id.others_voice_article, "field 'othersVoiceArticle'", OthersVoiceArticleView.class);
  }

  @Override
  public void unbind() {
    OthersView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.othersInfoWidget = null;
    target.othersVoiceArticle = null;
  }
}
