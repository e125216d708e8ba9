/*
 * Fills a ViewHolder's icon and four text fields from views found by id inside the given row view,
 * and nulls them on unbind so the holder no longer refers to those views.
 */
package com.garrovia.whisper.home.view.article;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.garrovia.whisper.R;

public class ArticleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleAdapter.ViewHolder target;

  /**
   * The row view passed in is the root the ids are searched under; a missing or wrongly typed view
   * throws with the field name in the message.
   */
  public ArticleAdapter$ViewHolder_ViewBinding(ArticleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.vIcon = Utils.findRequiredViewAsType(source, R.id.v_icon, "field 'vIcon'", FsImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", BTextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", BTextView.class);
    target.tvArticleCount = Utils.findRequiredViewAsType(source, R.id.tv_article_count, "field 'tvArticleCount'", BTextView.class);
    target.tvPlayedCount = Utils.findRequiredViewAsType(source, R.id.tv_played_count, "field 'tvPlayedCount'", BTextView.class);
  }

  @Override
  public void unbind() {
    ArticleAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vIcon = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvArticleCount = null;
    target.tvPlayedCount = null;
  }
}
