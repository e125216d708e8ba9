/*
 * A button that adds nothing to AppCompatButton; both constructors pass their arguments straight
 * to the superclass.
 */
package com.bin.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class BButton extends AppCompatButton {

    public BButton(Context context) {
        super(context);
    }

    public BButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
