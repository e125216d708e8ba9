/*
 * Connects LoginActivity to its layout. The constructor finds each required view under the root,
 * stores it in the activity's field when it has one, and attaches listeners that forward to the
 * activity's handlers. Phone and password edits both lead to onTextChanged after each change. The
 * registration link, login button, forget-password link and show-password icon each get a
 * debouncing click listener. Every view is also kept here so that unbind can detach its listener,
 * and unbind may run only once.
 */
package com.garrovia.whisper.user.view.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.garrovia.whisper.user.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity activity;

  private View registeredView;

  private View phoneView;

  private TextWatcher phoneWatcher;

  private View passwordView;

  private TextWatcher passwordWatcher;

  private View loginView;

  /**
   * forget_password and iv_show_password have no activity field; these references exist only so
   * that unbind can clear their listeners.
   */
  private View forgetPasswordView;

  private View showPasswordView;

  public LoginActivity_ViewBinding(LoginActivity activity) {
    // Binds against the decor view, which covers the whole window's layout.
    this(activity, activity.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity activity, View source) {
    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.v_registered, "field 'vRegistered' and method 'onClickRegistered'");
    activity.vRegistered = Utils.castView(view, R.id.v_registered, "field 'vRegistered'", BTextView.class);
    registeredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClickRegistered();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_phone, "field 'vPhone' and method 'onTextChanged'");
    activity.vPhone = Utils.castView(view, R.id.v_phone, "field 'vPhone'", EditTextWithDelete.class);
    phoneView = view;
    // The phone and password watchers both call onTextChanged, so an edit in either one re-checks
    // the login button.
    phoneWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        activity.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(phoneWatcher);
    view = Utils.findRequiredView(source, R.id.v_password, "field 'vPassword' and method 'onTextChanged'");
    activity.vPassword = Utils.castView(view, R.id.v_password, "field 'vPassword'", EditTextWithDelete.class);
    passwordView = view;
    passwordWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        activity.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    view = Utils.findRequiredView(source, R.id.v_login, "field 'vLogin' and method 'onClickLogin'");
    activity.vLogin = Utils.castView(view, R.id.v_login, "field 'vLogin'", BButton.class);
    loginView = view;
    // Debouncing keeps a fast double tap from starting two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClickLogin();
      }
    });
    // Only the click handler needs this id, so the view is found but not cast into a field.
    view = Utils.findRequiredView(source, R.id.forget_password, "method 'onClickForgetPassword'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClickForgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_show_password, "method 'onClickShowPassword'");
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onClickShowPassword keeps its toggle state in that
        // view's tag.
        activity.onClickShowPassword(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity activity = this.activity;
    // A second unbind throws here, because activity is nulled right after the first check.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.vRegistered = null;
    activity.vPhone = null;
    activity.vPassword = null;
    activity.vLogin = null;

    // Each listener is removed from its stored view, so no callback can reach the activity after
    // unbinding.
    registeredView.setOnClickListener(null);
    registeredView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneWatcher);
    phoneWatcher = null;
    phoneView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    // This is the last step; after it the binding holds no references to views or to the activity.
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
  }
}
