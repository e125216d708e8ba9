/*
 * Runs short property animations on a View through the nineoldandroids backport. Each
 * viewAnimation method builds float PropertyValuesHolders for named view properties, wraps them in
 * an ObjectAnimator on the view and starts it at once. Callers can combine the public holder
 * factories in their own ofPropertyValuesHolder call. The shake animation adds a listener so the
 * view requests focus when the movement ends.
 */
package com.bin.common.tool;

import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

/**
 * @使用nineoldandroids设置View的动画
 */
public class AnimatorUtil {
    /**
     * Shared by the scale and shake animations rather than allocating a new interpolator on each
     * call.
     */
    private static final BounceInterpolator bounceInterpolator = new BounceInterpolator();
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();


    /**
     * @Alpha Animation
     * View渐变动画
     */
    public static void viewAnimationAlpha(final View view, float start, float end) {
        // Fades from start to end over 300 ms; for example 1f to 0f hides the view.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha(start, end));
        animator.setDuration(300).start();
    }

    public static PropertyValuesHolder alpha(float... values) {
        return PropertyValuesHolder.ofFloat("alpha", values);
    }

    /**
     * @Rotation Animation
     * View翻转动画
     */
    public static void viewAnimationRotation(final View view, float end) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, rotation(end));
        animator.setDuration(300).start();
    }

    /**
     * With a single value the animator starts from the view's current rotation, so
     * viewAnimationRotation(v, 180f) turns from wherever the view is to 180 degrees.
     */
    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat("rotation", values);
    }


    /**
     * @ScalX or ScalY Animation
     * View缩放动画
     */
    public static void viewAnimationScalBI(final View view) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f);
        // Centring the pivot (a width of 200 gives 200 >> 1 = 100) makes the 1 → 1.5 → 1 pulse
        // grow around the middle. Before layout, width and height are 0 and the pivot falls on the
        // top-left corner.
        ViewHelper.setPivotX(view, view.getWidth() >> 1);
        ViewHelper.setPivotY(view, view.getHeight() >> 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(300);
        animator.setInterpolator(bounceInterpolator);
        animator.start();
    }

    /**
     * Same centred 1.5x pulse as viewAnimationScalBI; the only difference is the overshoot
     * interpolator, which passes each target before settling instead of bouncing.
     */
    public static void viewAnimationScalQI(final View view) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f);
        ViewHelper.setPivotX(view, view.getWidth() >> 1);
        ViewHelper.setPivotY(view, view.getHeight() >> 1);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(300);
        animator.setInterpolator(overshootInterpolator);
        animator.start();
    }

    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat("scaleX", values);
    }

    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat("scaleY", values);
    }


    /**
     * @TranslationX Animation
     * View横向平移或震颤动画
     */
    public static void viewAnimationQuiver(final View view) {
        // Moves 20 px left, then 20 px right, then back to 0 over 500 ms. translationX is an
        // offset from the laid-out position, so the view ends where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -20f, 20f, 0f);
        animator.setInterpolator(bounceInterpolator);
        animator.setDuration(500).start();
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 动画结束的时候，让View请求焦点
                requestViewFocus(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }


    /**
     * @让View获取焦点
     */
    private static void requestViewFocus(View view) {
        // Asks for focus both normally and from touch mode, because plain requestFocus can be
        // refused while the device is in touch mode.
        if (view != null) {
            view.findFocus();
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }


}
