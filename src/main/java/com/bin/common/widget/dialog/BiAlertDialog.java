/*
 * Builds a centered two-button alert on top of DialogView. create inflates the alert layout and
 * wires both buttons, then chained setters fill the title, body and button texts before show is
 * called. Each button click first runs the listener stored in leftClickListener or
 * rightClickListener at that moment, then dismisses, so listeners may be set after create. Every
 * setter returns this for chaining, and all of them look views up in the inflated layout, so they
 * work before the Dialog itself exists.
 */
package com.bin.common.widget.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bin.common.R;

public class BiAlertDialog extends DialogView {

    /**
     * Package-private so instances come from create, which wires the buttons; an instance built
     * here directly has no button click handling.
     */
    BiAlertDialog(Context context, int theme, int layoutId) {
        super(context, theme, layoutId);
    }

    /**
     * Read when a button is clicked, not at create; null means the button only dismisses.
     */
    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    public static BiAlertDialog create(Context context) {
        final BiAlertDialog dialog = new BiAlertDialog(context, R.style.DialogThemeDefalut, R.layout.dialog_alert_ok_cancel);

        View leftButton = dialog.getView().findViewById(R.id.tv_cancel);
        View rightButton = dialog.getView().findViewById(R.id.tv_ok);
        // The handler captures dialog rather than the listener, so a later
        // setLeftButtonClicklistener call still takes effect.
        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(dialog.leftClickListener != null) {
                    dialog.leftClickListener.onClick(v);
                }
                // Dismiss runs after the listener, so the listener sees the dialog still showing.
                dialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(dialog.rightClickListener != null) {
                    dialog.rightClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // Only stored here; DialogView.build applies the animation and gravity when show is first
        // called.
        dialog.setAnimation(R.style.CenterFadeAnim);
        dialog.setGravity(Gravity.CENTER);

        return dialog;
    }


    /**
     * Each setContent call appends another child to the content area rather than replacing earlier
     * content, and makes the area visible.
     */
    public BiAlertDialog setContent(int resourceId) {
        final TextView contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(context.getResources().getColor(R.color.color_444));
        contentView.setGravity(Gravity.CENTER);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        contentView.setText(resourceId);

        ViewGroup contentArea = (ViewGroup) getView().findViewById(R.id.content);
        contentArea.setVisibility(View.VISIBLE);
        contentArea.addView(contentView);
        return this;
    }

    /**
     * The caller's view keeps its own layout settings; no text styling or height cap is applied.
     */
    public BiAlertDialog setContent(View contentView) {
        ViewGroup contentArea = (ViewGroup) getView().findViewById(R.id.content);
        contentArea.setVisibility(View.VISIBLE);
        contentArea.addView(contentView);
        return this;
    }

    public BiAlertDialog setContent(String content) {
        final TextView contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(context.getResources().getColor(R.color.color_444));
        contentView.setGravity(Gravity.CENTER);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        contentView.setText(content);

        ViewGroup contentArea = (ViewGroup) getView().findViewById(R.id.content);
        contentArea.setVisibility(View.VISIBLE);
        contentArea.addView(contentView);
        return this;
    }

    /**
     * Unlike the other text overloads, this one uses the caller's gravity and caps the height of
     * long text.
     */
    public BiAlertDialog setContent(String content, int gravity) {
        final TextView contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(context.getResources().getColor(R.color.color_444));
        contentView.setGravity(gravity);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        contentView.setText(content);

        ViewGroup contentArea = (ViewGroup) getView().findViewById(R.id.content);
        contentArea.setVisibility(View.VISIBLE);
        contentArea.addView(contentView);

        //当文字太多时控制textview的高度
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the cap is computed only on the first layout pass after the
                // text is added.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // Caps at three fifths of the screen height: on a 1920 px tall display the limit
                // is 1920*3/5 = 1152 px, so taller text is held to 1152 px and made scrollable.
                if (contentView.getMeasuredHeight() > metrics.heightPixels * 3 / 5) {
                    contentView.getLayoutParams().height = metrics.heightPixels * 3 / 5;
                    contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            }
        });
        return this;
    }

    /**
     * 给左键添加点击监听器，如果有监听会执行监听，然后关闭对话框，没有则直接关闭对话框
     */
    public BiAlertDialog setLeftButtonClicklistener(OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    /**
     * Hides the divider line too, so the one remaining button is shown without a separator.
     */
    public BiAlertDialog setLeftButtonGone() {
        getView().findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        getView().findViewById(R.id.line).setVisibility(View.GONE);
        return this;
    }

    public BiAlertDialog setLeftButtonTitle(int resourceId) {
        TextView leftButton = (TextView) getView().findViewById(R.id.tv_cancel);
        leftButton.setText(resourceId);
        // Forces the button visible, so a title set after setLeftButtonGone brings the button
        // back; the divider line is not touched.
        leftButton.setVisibility(View.VISIBLE);
        return this;
    }

    public BiAlertDialog setLeftButtonTitle(String title) {
        TextView leftButton = (TextView) getView().findViewById(R.id.tv_cancel);
        leftButton.setText(title);
        leftButton.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 给右键添加点击监听器，如果有监听会执行监听，然后关闭对话框，没有则直接关闭对话框
     */
    public BiAlertDialog setRightButtonClicklistener(OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    /**
     * Same as setLeftButtonGone for the right button; both hide the one shared divider.
     */
    public BiAlertDialog setRightButtonGone() {
        getView().findViewById(R.id.tv_ok).setVisibility(View.GONE);
        getView().findViewById(R.id.line).setVisibility(View.GONE);
        return this;
    }

    public BiAlertDialog setRightButtonTitle(int resourceId) {
        TextView rightButton = (TextView) getView().findViewById(R.id.tv_ok);
        rightButton.setText(resourceId);
        rightButton.setVisibility(View.VISIBLE);
        return this;
    }

    public BiAlertDialog setRightButtonTitle(String title) {
        TextView rightButton = (TextView) getView().findViewById(R.id.tv_ok);
        rightButton.setText(title);
        rightButton.setVisibility(View.VISIBLE);
        return this;
    }

    public BiAlertDialog setTitle(int resourceId) {
        TextView titleView = (TextView) getView().findViewById(R.id.tv_title);
        // The title view is switched to visible here, so a dialog without setTitle keeps the
        // layout's own visibility for it.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(resourceId);
        return this;
    }

    public BiAlertDialog setTitle(String title) {
        TextView titleView = (TextView) getView().findViewById(R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }
}
