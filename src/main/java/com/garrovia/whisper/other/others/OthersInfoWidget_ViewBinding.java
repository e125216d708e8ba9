/*
 * Finds the six profile-header views inside the widget itself and wires taps on the fan and follow
 * count labels to toFans and toFollowe. The two count views are held so unbind can remove their
 * listeners, while the other fields are only nulled. DebouncingOnClickListener drops a click that
 * follows too closely on another, so a fast double tap opens one list.
 */
package com.garrovia.whisper.other.others;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.garrovia.whisper.R;

public class OthersInfoWidget_ViewBinding implements Unbinder {
  private OthersInfoWidget target;

  /**
   * Same view as tvFansCount, kept here so unbind can detach its listener after that field is
   * nulled.
   */
  private View fansCountView;

  private View followCountView;

  public OthersInfoWidget_ViewBinding(OthersInfoWidget target) {
    this(target, target);
  }

  public OthersInfoWidget_ViewBinding(final OthersInfoWidget target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'ivAvatar'", FsImageView.class);
    target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'tvExperience'", BTextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", BTextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", BTextView.class);
    // One lookup serves both the field and the click binding; castView throws if the view is not a
    // BTextView.
    view = Utils.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount' and method 'toFans'");
    target.tvFansCount = Utils.castView(view, R.id.tv_fans_count, "field 'tvFansCount'", BTextView.class);
    fansCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toFans();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow_count, "field 'tvFollowCount' and method 'toFollowe'");
    target.tvFollowCount = Utils.castView(view, R.id.tv_follow_count, "field 'tvFollowCount'", BTextView.class);
    followCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toFollowe();
      }
    });
  }

  @Override
  public void unbind() {
    OthersInfoWidget target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvExperience = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvFansCount = null;
    target.tvFollowCount = null;

    // Clearing the listeners stops a later tap from calling toFans or toFollowe on the widget
    // after unbind.
    fansCountView.setOnClickListener(null);
    fansCountView = null;
    followCountView.setOnClickListener(null);
    followCountView = null;
  }
}
