/*
 * Connects SettingActivity's profile views and click handlers to the views under a root view, and
 * removes that wiring again. The constructor looks up six required views by id and stores them in
 * the activity's fields. It then attaches debouncing click listeners to the avatar row, the
 * birthday row and the exit-account view, and each listener forwards to the matching handler
 * method on the activity. unbind may run once after construction; it clears the activity's fields
 * and detaches the three listeners.
 */
package com.garrovia.whisper.my.view.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BEditText;
import com.bin.common.widget.BTextView;
import com.bin.image.FsImageView;
import com.rey.material.widget.RadioButton;
import com.garrovia.whisper.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept only so unbind can detach its listener later; the two fields below serve the same
   * purpose.
   */
  private View avatarClickView;
  private View birthdayClickView;
  private View exitAccountClickView;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's view tree.
   */
  public SettingActivity_ViewBinding(SettingActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails if the id is missing, and the typed variant also fails if the
    // view has a different class; the description string names the field in that error.
    target.vAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'vAvatar'", FsImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", BEditText.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", BEditText.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", BTextView.class);
    target.switchesMale = Utils.findRequiredViewAsType(source, R.id.switches_male, "field 'switchesMale'", RadioButton.class);
    target.switchesFemale = Utils.findRequiredViewAsType(source, R.id.switches_female, "field 'switchesFemale'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.ll_avatar, "method 'onClickAvatar'");
    avatarClickView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onClickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birthday, "method 'onClickBirthday'");
    birthdayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirthday();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_exit_account, "method 'onClickExitAccount'");
    exitAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExitAccount();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A null target shows that unbind already ran, so a second call throws instead of working on
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vAvatar = null;
    target.tvNickname = null;
    target.tvSignature = null;
    target.tvBirthday = null;
    target.switchesMale = null;
    target.switchesFemale = null;

    // Removing the listeners matters because each anonymous listener holds the activity through
    // target.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    birthdayClickView.setOnClickListener(null);
    birthdayClickView = null;
    exitAccountClickView.setOnClickListener(null);
    exitAccountClickView = null;
  }
}
