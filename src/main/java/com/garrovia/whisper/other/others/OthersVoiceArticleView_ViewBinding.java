/*
 * Binds the pager and the tab strip found under the view itself to its two fields, throwing when
 * either id is missing or has another type. unbind clears both fields and the stored target, and
 * throws IllegalStateException if called a second time.
 */
package com.garrovia.whisper.other.others;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.ui.viewpager.BiViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garrovia.whisper.R;

public class OthersVoiceArticleView_ViewBinding implements Unbinder {
  private OthersVoiceArticleView target;

  /**
   * With no separate source given, the view serves as its own root for the lookups.
   */
  public OthersVoiceArticleView_ViewBinding(OthersVoiceArticleView target) {
    this(target, target);
  }

  public OthersVoiceArticleView_ViewBinding(OthersVoiceArticleView target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", BiViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SmartTabLayout.class);
  }

  @Override
  public void unbind() {
    OthersVoiceArticleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
