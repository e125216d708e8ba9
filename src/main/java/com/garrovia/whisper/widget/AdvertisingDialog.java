/*
 * Builds a centered dialog that shows a slider of ad images and a seconds countdown, and closes
 * itself after 15 seconds. create ties the slider to the host activity's pause and resume. It
 * starts the timer when the dialog is built and maps each slide tap to the action at the same
 * position. The context passed in must be a BaseActivity.
 */
package com.garrovia.whisper.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bin.common.activity.BaseActivity;
import com.bin.common.tool.CountDownTimer;
import com.bin.common.widget.dialog.DialogView;
import com.bin.ui.widget.ImageSlider;
import com.bin.ui.widget.Slider;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.model.Action;
import com.garrovia.whisper.user.tool.ActionHelper;

import java.util.ArrayList;

public class AdvertisingDialog extends DialogView {

    /**
     * Package-private, so callers get instances through create.
     */
    AdvertisingDialog(Context context, int theme, int layoutId) {
        super(context, theme, layoutId);
    }

    public static AdvertisingDialog create(Context context, ArrayList<String> imageUrls, final ArrayList<Action> actions) {
        final AdvertisingDialog dialog = new AdvertisingDialog(context, R.style.DialogThemeDefalut, R.layout.view_advertising);

        final ImageSlider imageSlider = (ImageSlider) dialog.getView().findViewById(R.id.image_slider);
        final TextView countDownTimerView = (TextView) dialog.getView().findViewById(R.id.count_down_timer);

        // Throws ClassCastException if the context is not a BaseActivity.
        final BaseActivity activity = (BaseActivity) context;

        // The slider pauses and resumes with the activity, so it does not keep cycling while the
        // screen is in the background.
        activity.addOnActivityLifeCycleChangeListener(new BaseActivity.OnActivityLifeCycleChangeListenerAdapter() {
            @Override
            public void onActivityPause() {
                imageSlider.pause();
            }

            @Override
            public void onActivityResume() {
                imageSlider.resume();
            }
        });

        // Runs 15000 ms with ticks every 1000 ms, and integer division truncates the label. For
        // example, 14500 ms left shows "14'".
        CountDownTimer countDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownTimerView.setText(millisUntilFinished / 1000 + "'");
            }

            @Override
            public void onFinish() {
                countDownTimerView.setText("0'");
                dialog.dismiss();
            }
        };
        // The countdown starts here, not when the dialog is shown, so any delay before showing
        // cuts into the visible time.
        countDownTimer.start();

        imageSlider.setImages(imageUrls);
        imageSlider.setOnSlideClickListener(new Slider.OnSlideClickListener() {
            @Override
            public void onSlideClick(Slider slider, int position) {
                // The slide position indexes actions directly. actions needs at least as many
                // entries as imageUrls, in the same order, or get throws
                // IndexOutOfBoundsException.
                ActionHelper.openAction(activity, actions.get(position));
            }
        });

        dialog.setAnimation(R.style.CenterFadeAnim);
        dialog.setGravity(Gravity.CENTER);
        // Tapping outside does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
