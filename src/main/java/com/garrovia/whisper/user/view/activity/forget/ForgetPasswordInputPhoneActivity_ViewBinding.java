/*
 * Finds the four views of the reset phone screen in a root view and stores them in the activity's
 * fields. It wires one text watcher to both inputs and a click handler to each button, each
 * calling back into the activity. unbind removes those listeners and clears the fields, and may
 * run only once.
 */
package com.garrovia.whisper.user.view.activity.forget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.garrovia.whisper.user.R;

public class ForgetPasswordInputPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound flag: unbind sets it to null, and a second unbind then throws.
     */
    private ForgetPasswordInputPhoneActivity target;

    /**
     * Kept so that unbind can remove this same watcher instance from both fields.
     */
    private TextWatcher textWatcher;

    /**
     * Uses the window's decor view as the root, so views anywhere in the content layout are found.
     */
    public ForgetPasswordInputPhoneActivity_ViewBinding(ForgetPasswordInputPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is missing or the view has another type. The description string
     * names the field and method in that error.
     */
    public ForgetPasswordInputPhoneActivity_ViewBinding(final ForgetPasswordInputPhoneActivity target, View source) {
        this.target = target;
        target.vPhone = Utils.findRequiredViewAsType(source, R.id.v_phone, "field 'vPhone' and method 'onTextChanged'", EditTextWithDelete.class);
        target.vInputcode = Utils.findRequiredViewAsType(source, R.id.v_inputcode, "field 'vInputcode' and method 'onTextChanged'", EditTextWithDelete.class);
        target.vCodeTime = Utils.findRequiredViewAsType(source, R.id.v_code_time, "field 'vCodeTime' and method 'onClickGetVerificationCode'", BTextView.class);
        target.vNextStep = Utils.findRequiredViewAsType(source, R.id.v_next_step, "field 'vNextStep' and method 'onClickNextStep'", BButton.class);
        // One watcher serves both fields: only afterTextChanged reaches the activity.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        // The same watcher goes on both fields, so typing in either one re-checks both.
        target.vPhone.addTextChangedListener(textWatcher);
        target.vInputcode.addTextChangedListener(textWatcher);
        // The debouncing listener drops a second click that comes before the first has been
        // handled, so a double tap sends one code request.
        target.vCodeTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGetVerificationCode();
            }
        });
        target.vNextStep.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextStep();
            }
        });
    }

    /**
     * Throws if already unbound, so listeners are never removed twice.
     */
    @Override
    public void unbind() {
        ForgetPasswordInputPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views are detached, so a later call sees the bindings as gone.
        this.target = null;
        // Listeners come off before the fields are nulled, since both watcher and click handlers
        // read those fields.
        target.vPhone.removeTextChangedListener(textWatcher);
        target.vInputcode.removeTextChangedListener(textWatcher);
        target.vCodeTime.setOnClickListener(null);
        target.vNextStep.setOnClickListener(null);
        textWatcher = null;
        target.vPhone = null;
        target.vInputcode = null;
        target.vCodeTime = null;
        target.vNextStep = null;
    }
}
