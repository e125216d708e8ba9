/*
 * Wraps the material Slider so a drag inside a scrolling parent keeps its touches, and reports the
 * start and end of each gesture to an optional listener. On touch down it stops the parent from
 * intercepting, reads the listener's state and then calls onDraggDown. On up or cancel it lets the
 * parent intercept again and hands that saved state back through onDraggUp. Every event then goes
 * on to Slider's own handling.
 */
package com.bin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rey.material.widget.Slider;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BSlider extends Slider {

    /**
     * 当前拖动的状态
     */
    private boolean lastDragState;

    /**
     * 当前拖动的回调
     */
    private OnDraggListener draggListener;

    /**
     * Gesture callbacks. isSate is read once at touch down, before onDraggDown, and its answer is
     * passed unchanged to onDraggUp when the gesture ends.
     */
    public interface OnDraggListener {

        void onDraggDown();

        boolean isSate();

        void onDraggUp(boolean isState);

    }

    public BSlider(Context context) {
        super(context);
    }

    public BSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stops the thumb's move animation, which otherwise keeps Slider from starting a drag. Slider
     * keeps its move animator private, so it is read by reflection and stopped through the
     * animator's own stopAnimation. Does nothing when the animator cannot be reached.
     */
    public void cancleMoveAnimator() {
        try {
            Field field = Slider.class.getDeclaredField("mThumbMoveAnimator");
            field.setAccessible(true);
            Object animator = field.get(this);
            if (animator != null) {
                // getMethod finds only public methods, so a stopAnimation that is not public
                // raises NoSuchMethodException, which the catch below swallows.
                Method stopAnimation = animator.getClass().getMethod("stopAnimation");
                stopAnimation.setAccessible(true);
                stopAnimation.invoke(animator);
            }
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException ignored) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true); //这里告诉父容器不要拦截我。
                if (draggListener != null) {
                    // Read before onDraggDown runs, so onDraggUp later receives the state as it
                    // was before the drag began.
                    lastDragState = draggListener.isSate();
                    draggListener.onDraggDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel shares the up path, so the parent regains interception and the listener hears
            // the end even when the gesture is taken away.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false); //这里告诉父容器进行拦截
                if (draggListener != null)
                    draggListener.onDraggUp(lastDragState);
                break;
            default:
                break;
        }
        // The event is always passed on, so the listener never takes touches away from Slider.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDraggListener(OnDraggListener draggListener) {
        this.draggListener = draggListener;
    }


}
