/*
 * Connects OthersActivity's title bar and profile view fields to views in its layout, and clears
 * them again on unbind. When only the activity is given, the window's decor view is the root that
 * is searched.
 */
package com.garrovia.whisper.other.others;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.activity.titlebar.TitleBar;
import com.garrovia.whisper.R;

public class OthersActivity_ViewBinding implements Unbinder {
  private OthersActivity target;

  public OthersActivity_ViewBinding(OthersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OthersActivity_ViewBinding(OthersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", TitleBar.class);
    target.vOthers = Utils.findRequiredViewAsType(source, R.id.v_others, "field 'vOthers'", OthersView.class);
  }

  @Override
  public void unbind() {
    OthersActivity target = this.target;
    // A second unbind throws because target is nulled during the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitleBar = null;
    target.vOthers = null;
  }
}
