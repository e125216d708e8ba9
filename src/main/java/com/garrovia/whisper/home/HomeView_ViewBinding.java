/*
 * Finds the title bar and dynamic list inside a source view and writes them into HomeView's
 * package-visible fields. unbind sets both fields back to null and may run only once.
 */
package com.garrovia.whisper.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.activity.titlebar.TitleBar;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.view.voicelive.DynamicList;

public class HomeView_ViewBinding implements Unbinder {
  private HomeView target;

  public HomeView_ViewBinding(HomeView target) {
    // With no separate source, the views are looked up inside the HomeView itself.
    this(target, target);
  }

  public HomeView_ViewBinding(HomeView target, View source) {
    this.target = target;

    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", TitleBar.class);
    target.vDynamicList = Utils.findRequiredViewAsType(source, R.id.v_dynamic_list, "field 'vDynamicList'", DynamicList.class);
  }

  @Override
  public void unbind() {
    HomeView target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitleBar = null;
    target.vDynamicList = null;
  }
}
