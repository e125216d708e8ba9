/*
 * Links an ArticleActivity's title bar and detail view fields to views found by id under the
 * window's decor view, and clears them again on unbind.
 */
package com.garrovia.whisper.home.view.article;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.activity.titlebar.TitleBar;
import com.garrovia.whisper.R;

public class ArticleActivity_ViewBinding implements Unbinder {
  private ArticleActivity target;

  public ArticleActivity_ViewBinding(ArticleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArticleActivity_ViewBinding(ArticleActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view found
    // has another type.
    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", TitleBar.class);
    target.vArticleDetail = Utils.findRequiredViewAsType(source, R.id.v_article_list, "field 'vArticleDetail'", ArticleDetail.class);
  }

  @Override
  public void unbind() {
    ArticleActivity target = this.target;
    // A second unbind is refused rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitleBar = null;
    target.vArticleDetail = null;
  }
}
