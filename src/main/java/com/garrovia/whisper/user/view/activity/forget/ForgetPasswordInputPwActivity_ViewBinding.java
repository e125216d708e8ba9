/*
 * Wires ForgetPasswordInputPwActivity to its layout. The constructor finds each required view
 * under the given root, casts it into the activity's field and attaches listeners that call back
 * into the activity, keeping each view and watcher in fields here. Both password fields share one
 * callback, onTextChanged, which runs after each edit, and the complete button calls
 * onClickComplete through a debouncing listener. unbind detaches every listener, nulls the
 * activity's fields and may run only once.
 */
package com.garrovia.whisper.user.view.activity.forget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BButton;
import com.bin.common.widget.EditTextWithDelete;
import com.garrovia.whisper.user.R;

public class ForgetPasswordInputPwActivity_ViewBinding implements Unbinder {
  private ForgetPasswordInputPwActivity activity;

  /**
   * Kept together with its watcher so that unbind can remove exactly the listener that was added.
   */
  private View passwordView;

  private TextWatcher passwordWatcher;

  private View fixPasswordView;

  private TextWatcher fixPasswordWatcher;

  private View completeView;

  public ForgetPasswordInputPwActivity_ViewBinding(ForgetPasswordInputPwActivity activity) {
    // Uses the window's decor view as the root, so the ids are looked up across the whole activity
    // layout.
    this(activity, activity.getWindow().getDecorView());
  }

  public ForgetPasswordInputPwActivity_ViewBinding(final ForgetPasswordInputPwActivity activity,
      View source) {
    this.activity = activity;

    View view;
    // findRequiredView fails when the id is absent, and the message names the field and method
    // that needed it.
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
        // Only the after-change callback does anything, matching the AFTER_TEXT_CHANGED binding on
        // the activity.
        activity.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    view = Utils.findRequiredView(source, R.id.v_fix_password, "field 'vFixPassword' and method 'onTextChanged'");
    activity.vFixPassword = Utils.castView(view, R.id.v_fix_password, "field 'vFixPassword'", EditTextWithDelete.class);
    fixPasswordView = view;
    fixPasswordWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(fixPasswordWatcher);
    view = Utils.findRequiredView(source, R.id.v_complete, "field 'vComplete' and method 'onClickComplete'");
    activity.vComplete = Utils.castView(view, R.id.v_complete, "field 'vComplete'", BButton.class);
    completeView = view;
    // Debouncing drops a quick second tap, so one press does not issue two reset requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClickComplete();
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordInputPwActivity activity = this.activity;
    // Clearing activity first makes a second unbind throw instead of detaching the listeners
    // twice.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.vPassword = null;
    activity.vFixPassword = null;
    activity.vComplete = null;

    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
    ((TextView) fixPasswordView).removeTextChangedListener(fixPasswordWatcher);
    fixPasswordWatcher = null;
    fixPasswordView = null;

    completeView.setOnClickListener(null);
    completeView = null;
  }
}
