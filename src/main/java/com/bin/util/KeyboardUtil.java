package com.bin.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard for editText after delayMillis (the view may not be laid out yet), then
     * runs after, which may be null.
     */
    public static void showKeyboard(final Context context, final EditText editText, int delayMillis,
                                    final Runnable after) {
        TaskUtil.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                if (after != null) {
                    after.run();
                }
            }
        }, delayMillis);
    }
}
