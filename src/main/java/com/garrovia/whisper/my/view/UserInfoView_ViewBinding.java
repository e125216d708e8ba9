/*
 * Fills UserInfoView's three view fields from a source view, failing if an id is absent or has the
 * wrong type. unbind clears them again.
 */
package com.garrovia.whisper.my.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.widget.UserHeadView;

public class UserInfoView_ViewBinding implements Unbinder {
  private UserInfoView target;

  public UserInfoView_ViewBinding(UserInfoView target) {
    // With no separate root given, the view itself is searched.
    this(target, target);
  }

  public UserInfoView_ViewBinding(UserInfoView target, View source) {
    this.target = target;

    target.vAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'vAvatar'", UserHeadView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", BTextView.class);
    target.vFollow = Utils.findRequiredViewAsType(source, R.id.v_follow, "field 'vFollow'", FollowButton.class);
  }

  @Override
  public void unbind() {
    UserInfoView target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vAvatar = null;
    target.tvName = null;
    target.vFollow = null;
  }
}
