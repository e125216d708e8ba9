/*
 * Binds CommentInputView's two child views by id and connects vEdit's after-text-changed event to
 * the target's onTextChanged. The constructor looks up each view and fails if either one is
 * missing. It keeps the edit view and its watcher so that unbind can detach the watcher and clear
 * the target's fields. unbind can run only once; a second call throws.
 */
package com.bin.common.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.R;

public class CommentInputView_ViewBinding implements Unbinder {
    private CommentInputView target;

    private View editView;

    private TextWatcher editTextWatcher;

    @UiThread
    public CommentInputView_ViewBinding(CommentInputView target) {
        // The view itself is the root searched for the children.
        this(target, target);
    }

    @UiThread
    public CommentInputView_ViewBinding(final CommentInputView target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error ButterKnife throws when the view is absent.
        view = Utils.findRequiredView(source, R.id.v_edit, "field 'vEdit' and method 'onTextChanged'");
        target.vEdit = Utils.castView(view, R.id.v_edit, "field 'vEdit'", BEditText.class);
        editView = view;
        editTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged forwards the event; the other two callbacks are empty.
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(editTextWatcher);
        target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", BTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentInputView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vEdit = null;
        target.tvSend = null;


        ((TextView) editView).removeTextChangedListener(editTextWatcher);
        editTextWatcher = null;
        editView = null;
    }

}
