/*
 * Sets an ArticleInfoView's image and five text fields from views found by id under the given
 * source, and loads its two format strings from the source's resources. Unbind nulls only the view
 * fields; the strings remain.
 */
package com.garrovia.whisper.home.view.article;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.garrovia.whisper.R;

public class ArticleInfoView_ViewBinding implements Unbinder {
  private ArticleInfoView target;

  public ArticleInfoView_ViewBinding(ArticleInfoView target) {
    // With one argument the view itself is the search root, which suits a view that has inflated
    // its own layout into itself.
    this(target, target);
  }

  public ArticleInfoView_ViewBinding(ArticleInfoView target, View source) {
    this.target = target;

    target.vBg = Utils.findRequiredViewAsType(source, R.id.v_bg, "field 'vBg'", FsImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", BTextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", BTextView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", BTextView.class);
    target.tvPlayedCount = Utils.findRequiredViewAsType(source, R.id.tv_played_count, "field 'tvPlayedCount'", BTextView.class);
    target.tvIntroduction = Utils.findRequiredViewAsType(source, R.id.tv_introduction, "field 'tvIntroduction'", BTextView.class);

    // Strings come from the source's context, so they follow that context's current locale and
    // configuration.
    Resources res = source.getContext().getResources();
    target.lastUpdateDate = res.getString(R.string.last_update_date);
    target.anchorName = res.getString(R.string.anchor_name);
  }

  @Override
  public void unbind() {
    ArticleInfoView target = this.target;
    // Refuses a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBg = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvAuthor = null;
    target.tvPlayedCount = null;
    target.tvIntroduction = null;
  }
}
