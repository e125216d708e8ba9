/*
 * Connects RegisteredInputCodeActivity to its layout. It looks up the code field, phone label,
 * countdown label and next button, stores them in the activity's fields, and routes text and click
 * events to the activity's handlers. The binding keeps its own references to the views and
 * listeners so unbind can detach exactly what was attached and clear the activity's fields.
 * Binding needs the layout already set, and unbind may run only once.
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
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.garrovia.whisper.user.R;

public class RegisteredInputCodeActivity_ViewBinding implements Unbinder {
    private RegisteredInputCodeActivity target;

    private View viewInputcode;
    private TextWatcher viewInputcodeTextWatcher;
    private View viewCodeTime;
    private View viewNextStep;

    public RegisteredInputCodeActivity_ViewBinding(RegisteredInputCodeActivity target) {
        // With no explicit root, views are searched under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public RegisteredInputCodeActivity_ViewBinding(final RegisteredInputCodeActivity target, final  View source) {
        this.target = target;
        // findRequiredView fails with an error naming the field and method if the id is missing;
        // castView likewise fails when the view is not the declared type.
        viewInputcode = Utils.findRequiredView(source, R.id.v_inputcode, "field 'vInputcode' and method 'onTextChanged'");
        target.vInputcode = Utils.castView(viewInputcode, R.id.v_inputcode, "field 'vInputcode'", EditTextWithDelete.class);
        // Only afterTextChanged forwards, handing the complete edited text to the activity after
        // every change.
        viewInputcodeTextWatcher = new TextWatcher() {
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
        ((TextView) viewInputcode).addTextChangedListener(viewInputcodeTextWatcher);
        target.vPhone = Utils.findRequiredViewAsType(source, R.id.v_phone, "field 'vPhone'", BTextView.class);
        viewCodeTime = Utils.findRequiredView(source, R.id.v_code_time, "field 'vCodeTime' and method 'onClickGetVerificationCode'");
        target.vCodeTime = Utils.castView(viewCodeTime, R.id.v_code_time, "field 'vCodeTime'", BTextView.class);
        // The debouncing listener drops repeated clicks that arrive in quick succession, limiting
        // duplicate code requests.
        viewCodeTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGetVerificationCode();
            }
        });
        viewNextStep = Utils.findRequiredView(source, R.id.v_next_step, "field 'vNextStep' and method 'onClickNextStep'");
        target.vNextStep = Utils.castView(viewNextStep, R.id.v_next_step, "field 'vNextStep'", BButton.class);
        viewNextStep.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNextStep();
            }
        });
    }

    @Override
    public void unbind() {
        RegisteredInputCodeActivity target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared, then each listener is detached from its view, so
        // the views keep no path back to the activity.
        target.vInputcode = null;
        target.vPhone = null;
        target.vCodeTime = null;
        target.vNextStep = null;

        ((TextView) viewInputcode).removeTextChangedListener(viewInputcodeTextWatcher);
        viewInputcodeTextWatcher = null;
        viewInputcode = null;
        viewCodeTime.setOnClickListener(null);
        viewCodeTime = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;
    }
}
