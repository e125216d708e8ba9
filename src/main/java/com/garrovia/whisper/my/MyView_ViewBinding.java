/*
 * Connects MyView's @BindView fields and @OnClick methods to the views in its inflated layout, and
 * later disconnects them. The constructor looks up each required view by id and assigns it, then
 * attaches debouncing click listeners that call the matching MyView method. The clickable views
 * are kept in fields so unbind can remove their listeners. unbind clears every assigned field and
 * listener and may run only once.
 */
package com.garrovia.whisper.my;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.widget.UserHeadView;
import com.garrovia.whisper.widget.MoreItemView;

public class MyView_ViewBinding implements Unbinder {
  private MyView target;

  private View checkUpdateView;

  private View fansView;

  private View followView;

  private View articleView;

  private View draftBoxView;

  private View soundView;

  public MyView_ViewBinding(MyView target) {
    // MyView binds itself as both target and source, so lookups search the view's own hierarchy.
    this(target, target);
  }

  public MyView_ViewBinding(final MyView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the quoted field if the id is missing
    // from the layout or the view found has another type.
    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", TitleBar.class);
    target.vAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'vAvatar'", UserHeadView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", BTextView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", BImageView.class);
    target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'tvExperience'", BTextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", BTextView.class);
    target.tvPointsCurrency = Utils.findRequiredViewAsType(source, R.id.tv_points_currency, "field 'tvPointsCurrency'", BTextView.class);
    target.tvSoundCount = Utils.findRequiredViewAsType(source, R.id.tv_sound_count, "field 'tvSoundCount'", BTextView.class);
    target.tvArticleCount = Utils.findRequiredViewAsType(source, R.id.tv_article_count, "field 'tvArticleCount'", BTextView.class);
    target.tvFansCount = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tvFansCount'", BTextView.class);
    target.tvFollowCount = Utils.findRequiredViewAsType(source, R.id.tv_follow_count, "field 'tvFollowCount'", BTextView.class);
    // The check-update view is both a bound field and a click target, so it is found once and then
    // cast, sharing one lookup for both uses.
    view = Utils.findRequiredView(source, R.id.v_check_update, "field 'vCheckUpdate' and method 'onClickCheckUpdate'");
    target.vCheckUpdate = Utils.castView(view, R.id.v_check_update, "field 'vCheckUpdate'", MoreItemView.class);
    checkUpdateView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCheckUpdate();
      }
    });
    // Views that only carry click handlers are not assigned to MyView fields; they are stored here
    // solely so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'onClickFans'");
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFans();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_follow, "method 'onClickFollow'");
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_article, "method 'onClickArticle'");
    articleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickArticle();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_draft_box, "method 'onClickDraftBox'");
    draftBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDraftBox();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sound, "method 'onClickMySound'");
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMySound();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the field be nulled before the views are cleared; a
    // second call finds null and throws.
    MyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means MyView code that touches these views after unbinding fails on null
    // rather than reaching detached views.
    target.vTitleBar = null;
    target.vAvatar = null;
    target.tvName = null;
    target.ivLevel = null;
    target.tvExperience = null;
    target.tvDes = null;
    target.tvPointsCurrency = null;
    target.tvSoundCount = null;
    target.tvArticleCount = null;
    target.tvFansCount = null;
    target.tvFollowCount = null;
    target.vCheckUpdate = null;

    // Removing the listeners drops the anonymous classes, which capture the final target, from the
    // views.
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    followView.setOnClickListener(null);
    followView = null;
    articleView.setOnClickListener(null);
    articleView = null;
    draftBoxView.setOnClickListener(null);
    draftBoxView = null;
    soundView.setOnClickListener(null);
    soundView = null;
  }
}
