/*
 * Fills SearchView's annotated view fields from the inflated layout, failing if a required id is
 * missing or has the wrong type, and clears those fields again on unbind. It must run after the
 * layout has been inflated into the source view.
 */
package com.garrovia.whisper.search;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.widget.search.SearchKeyView;
import com.garrovia.whisper.R;

public class SearchView_ViewBinding implements Unbinder {
  private SearchView searchView;

  public SearchView_ViewBinding(SearchView target) {
    // This single-argument form looks up the views inside the target itself, which matches
    // SearchView inflating its layout into itself.
    this(target, target);
  }

  public SearchView_ViewBinding(SearchView target, View source) {
    this.searchView = target;

    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", TitleBar.class);
    target.vSearchList = Utils.findRequiredViewAsType(source, R.id.v_search_list, "field 'vSearchList'", SearchList.class);
    target.vSearchkey = Utils.findRequiredViewAsType(source, R.id.v_searchkey, "field 'vSearchkey'", SearchKeyView.class);
    target.vSearchTag = Utils.findRequiredViewAsType(source, R.id.v_searchtag, "field 'vSearchTag'", SearchTag.class);
    target.llHint = Utils.findRequiredView(source, R.id.ll_hint, "field 'llHint'");
    target.llKeyTag = Utils.findRequiredView(source, R.id.ll_key_tag, "field 'llKeyTag'");
  }

  @Override
  public void unbind() {
    SearchView target = this.searchView;
    // A second unbind throws, because the first one cleared the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.searchView = null;

    target.vTitleBar = null;
    target.vSearchList = null;
    target.vSearchkey = null;
    target.vSearchTag = null;
    target.llHint = null;
    target.llKeyTag = null;
  }
}
