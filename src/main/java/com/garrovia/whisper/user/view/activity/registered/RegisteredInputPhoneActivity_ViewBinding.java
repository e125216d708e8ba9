/*
 * Connects RegisteredInputPhoneActivity to its layout. The phone field, request button and
 * agreement checkbox are stored in the activity's fields, while the protocol text is looked up
 * only to receive clicks. Text edits, checkbox changes and clicks are forwarded to the activity's
 * handlers. Every view and listener attached here is kept so unbind can detach it and clear the
 * fields. Lookups start from the given root, or from the window's decor view when none is passed.
 */
package com.garrovia.whisper.user.view.activity.registered;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BButton;
import com.bin.common.widget.EditTextWithDelete;
import com.rey.material.widget.CheckBox;
import com.garrovia.whisper.user.R;

public class RegisteredInputPhoneActivity_ViewBinding implements Unbinder {
    private RegisteredInputPhoneActivity target;

    private View viewPhone;
    private TextWatcher viewPhoneTextWatcher;
    private View viewGetVerificationCode;
    private View viewAgree;
    private View viewProtocol;

    public RegisteredInputPhoneActivity_ViewBinding(RegisteredInputPhoneActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisteredInputPhoneActivity_ViewBinding(final RegisteredInputPhoneActivity target,final View source) {
        this.target = target;
        // findRequiredView fails with an error naming the field and method if the id is absent
        // from the layout; castView fails if the view is not the declared class.
        viewPhone = Utils.findRequiredView(source, R.id.v_phone, "field 'vPhone' and method 'onTextChanged'");
        target.vPhone =  Utils.castView(viewPhone, R.id.v_phone, "field 'vPhone'", EditTextWithDelete.class);
        // Only afterTextChanged forwards, so the activity sees the complete text after each edit,
        // including programmatic setText calls.
        viewPhoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged(s);
            }
        };
        ((TextView) viewPhone).addTextChangedListener(viewPhoneTextWatcher);
        viewGetVerificationCode = Utils.findRequiredView(source, R.id.v_get_verification_code, "field 'vGetVerificationCode' and method 'onClickGetVerificationCode'");
        target.vGetVerificationCode = Utils.castView(viewGetVerificationCode, R.id.v_get_verification_code, "field 'vGetVerificationCode'", BButton.class);
        // Debouncing drops repeat clicks in quick succession, limiting duplicate code requests.
        viewGetVerificationCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGetVerificationCode();
            }
        });
        // The checkbox is treated as a CompoundButton for the change listener; both ticking and
        // unticking reach onCheckedAgree with the new state.
        viewAgree = Utils.findRequiredView(source, R.id.cb_agree, "field 'cbAgree' and method 'onCheckedAgree'");
        target.cbAgree = Utils.castView(viewAgree, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
        ((CompoundButton) viewAgree).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onCheckedAgree(isChecked);
            }
        });
        // No field is assigned here, since the activity only handles the click on this view.
        viewProtocol = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onClickProtocol'");
        viewProtocol.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickProtocol();
            }
        });
    }

    @Override
    public void unbind() {
        RegisteredInputPhoneActivity target = this.target;
        // Unbinding twice is reported as an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Fields are cleared before listeners are detached; the four detach steps below mirror the
        // four attach steps in the constructor.
        target.vPhone = null;
        target.vGetVerificationCode = null;
        target.cbAgree = null;
        ((TextView) viewPhone).removeTextChangedListener(viewPhoneTextWatcher);
        viewPhoneTextWatcher = null;
        viewPhone = null;
        viewGetVerificationCode.setOnClickListener(null);
        viewGetVerificationCode = null;
        ((CompoundButton) viewAgree).setOnCheckedChangeListener(null);
        viewAgree = null;
        viewProtocol.setOnClickListener(null);
        viewProtocol = null;
    }
}
