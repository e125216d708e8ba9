/*
 * An image view that adds nothing to AppCompatImageView; both constructors pass their arguments
 * straight to the superclass.
 */
package com.bin.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BImageView extends AppCompatImageView {

    public BImageView(Context context) {
        super(context);
    }

    public BImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
