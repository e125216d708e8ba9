/*
 * Builds a horizontal row in code: an EditText filling the free width and a cancel TextView that
 * starts GONE. The text's focus listener calls openAnimation, which shows the cancel view and
 * fades it in; the cancel click and closeAnimation undo this through the animationOpen flag. Text,
 * text watchers and the editor action listener pass straight to the EditText.
 */
package com.bin.common.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.common.tool.AnimatorUtil;
import com.bin.util.DensityUtil;
import com.bin.util.KeyboardUtil;

/**
 * Search box for a title bar. Focusing the box opens it: a cancel button fades in on the right.
 * Cancel, or closeAnimation, closes it again and hides the keyboard; the text stays.
 */
public class SearchAniView extends LinearLayout {

    private EditText editText;
    private TextView cancelView;
    /**
     * True from openAnimation until closeAnimation; it stops a focus gain from fading the cancel
     * view in again while already open.
     */
    private boolean animationOpen;

    public SearchAniView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelView.setTextColor(Color.DKGRAY);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(DensityUtil.dip2px(context, 10), 0, 0, 0);
        // Hidden at first so the box takes the full width until it is focused.
        cancelView.setVisibility(GONE);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation();
            }
        });
        editText = new EditText(context);
        editText.setHint("搜索");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 10);
        editText.setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff1f1f1);
        background.setCornerRadius(DensityUtil.dip2px(context, 4));
        editText.setBackgroundDrawable(background);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !animationOpen) {
                    openAnimation();
                }
            }
        });
        // Zero width with weight 1 gives the box whatever width the cancel view leaves, so it
        // widens back when cancel turns GONE.
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(cancelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void openAnimation() {
        animationOpen = true;
        cancelView.setVisibility(VISIBLE);
        AnimatorUtil.viewAnimationAlpha(cancelView, 0.0F, 1.0F);
    }

    public boolean isAnimationOpen() {
        return animationOpen;
    }

    public void closeAnimation() {
        animationOpen = false;
        cancelView.setVisibility(GONE);
        // With animationOpen already false, the next focus gain on the box opens it again.
        editText.clearFocus();
        KeyboardUtil.hideKeyboard(editText);
    }

    /**
     * Shows text in the box with the cursor at its end.
     */
    public void setSearchContent(String text) {
        editText.setText(text);
        // length() is the new text's length, so for "abc" the cursor goes to offset 3.
        editText.setSelection(editText.length());
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * The box sends IME_ACTION_SEARCH.
     */
    public void addEditorActionListener(TextView.OnEditorActionListener listener) {
        // Replaces any listener set before, unlike addTextChangedListener, which adds another
        // watcher.
        editText.setOnEditorActionListener(listener);
    }
}
