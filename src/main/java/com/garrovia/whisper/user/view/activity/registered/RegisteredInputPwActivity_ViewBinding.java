/*
 * Connects RegisteredInputPwActivity to its layout: both password fields and the complete button
 * are stored in the activity's fields. Each password field gets its own text watcher, and both
 * watchers call the same no-argument handler, so an edit in either field re-checks the pair. The
 * button's clicks go to onClickComplete. Every view and watcher is kept so unbind can detach them
 * one by one and clear the fields.
 */
package com.garrovia.whisper.user.view.activity.registered;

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

public class RegisteredInputPwActivity_ViewBinding implements Unbinder {
    private RegisteredInputPwActivity target;

    private View viewPassword;
    private TextWatcher viewPasswordTextWatcher;
    private View viewFixPassword;
    private TextWatcher viewFixPasswordTextWatcher;
    private View viewComplete;

    public RegisteredInputPwActivity_ViewBinding(RegisteredInputPwActivity target) {
        // Without an explicit root, lookups run under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RegisteredInputPwActivity_ViewBinding(final RegisteredInputPwActivity target, final View source) {
        this.target = target;
        // findRequiredView raises an error naming the field and method when the id is missing;
        // castView raises one when the view has another type.
        viewPassword = Utils.findRequiredView(source, R.id.v_password, "field 'vPassword' and method 'onTextChanged'");
        target.vPassword =  Utils.castView(viewPassword, R.id.v_password, "field 'vPassword'", EditTextWithDelete.class);
        // A separate watcher instance per field is needed so each can be removed from its own
        // field in unbind.
        viewPasswordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The edited text is dropped; the handler reads both fields itself.
                target.onTextChanged();
            }
        };
        ((TextView) viewPassword).addTextChangedListener(viewPasswordTextWatcher);
        viewFixPassword = Utils.findRequiredView(source, R.id.v_fix_password, "field 'vFixPassword' and method 'onTextChanged'");
        target.vFixPassword = Utils.castView(viewFixPassword, R.id.v_fix_password, "field 'vFixPassword'", EditTextWithDelete.class);
        viewFixPasswordTextWatcher = new TextWatcher() {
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
        ((TextView) viewFixPassword).addTextChangedListener(viewFixPasswordTextWatcher);
        viewComplete = Utils.findRequiredView(source, R.id.v_complete, "field 'vComplete' and method 'onClickComplete'");
        target.vComplete = Utils.castView(viewComplete, R.id.v_complete, "field 'vComplete'", BButton.class);
        // Debouncing drops quick repeat clicks, limiting duplicate registration requests from one
        // tap.
        viewComplete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickComplete();
            }
        });
    }

    @Override
    public void unbind() {
        RegisteredInputPwActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Fields are cleared, then each watcher is removed from the field it was added to, and the
        // click listener is removed.
        target.vPassword = null;
        target.vFixPassword = null;
        target.vComplete = null;
        ((TextView) viewPassword).removeTextChangedListener(viewPasswordTextWatcher);
        viewPasswordTextWatcher = null;
        viewPassword = null;
        ((TextView) viewFixPassword).removeTextChangedListener(viewFixPasswordTextWatcher);
        viewFixPasswordTextWatcher = null;
        viewFixPassword = null;
        viewComplete.setOnClickListener(null);
        viewComplete = null;
    }
}
