/*
 * Detects the soft keyboard opening and closing in an Activity, and shows or hides it for a bound
 * EditText. Callers get an instance with with(context), bind an EditText, and call build to put
 * the window into resize mode. The context must be an Activity, because several methods cast it. A
 * single global-layout listener on the EditText's view tree compares the window's visible frame
 * with the root view height and reports only changes of inputShowing to OnInputChange.
 */
package com.bin.common.tool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;

import com.bin.util.KeyboardUtil;

/**
 * 类描述：软键盘监听器
 */

public class InputDetector {

    /**
     * Called once per change of keyboard visibility, not on every layout pass.
     */
    public interface OnInputChange {
        void onInputHideing();

        void onInputShowing();
    }

    private Context context;

    private EditText editText;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Last reported state; a callback fires only when the freshly computed height disagrees with
     * it.
     */
    private boolean inputShowing;
    private int inputHeight;

    private OnInputChange onInputChange;

    private InputDetector(){ }

    /**
     * 针对全面屏及虚拟按键手机上获取导航栏的高度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        // The height is the real display height minus the usable height, or 0 when they are equal.
        // It is subtracted in the listener so that a navigation bar is not mistaken for a
        // keyboard.
        int navigationBarHeight = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int normalHeight = metrics.heightPixels;

        // getRealMetrics 的高度包含导航栏部分，getMetrics 的高度不包含
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        if(realHeight > normalHeight) {
            navigationBarHeight = realHeight - normalHeight;
        }

        return navigationBarHeight;
    }

    private InputDetector attachLayoutListener(EditText editText){
        if(editText != null){

            // Unregisters the shared listener from the previously bound EditText, so one detector
            // never reacts to two view trees.
            if (this.editText != null && this.layoutListener != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.editText.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                } else {
                    this.editText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
            }
            
            // The listener is created once and reused across rebindings, so inputShowing carries
            // over to the new EditText.
            if(layoutListener == null) {
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        //获取屏幕的高度
                        int screenHeight = ((Activity) context).getWindow().getDecorView().getRootView().getHeight();

                        //键盘高度
                        inputHeight = screenHeight - r.bottom - getNavigationBarHeight();

                        // Example: a root height of 2340, a visible bottom of 1400 and no
                        // navigation bar give 940, so a hidden state flips to showing. Once the
                        // keyboard closes, the bottom returns to the screen edge and the value
                        // drops to 0 or less.
                        if (inputHeight > 0 && !inputShowing) {
                            inputShowing = true;
                            if (onInputChange != null) {
                                onInputChange.onInputShowing();
                            }
                        } else if (inputHeight <= 0 && inputShowing) {
                            inputShowing = false;
                            if (onInputChange != null) {
                                onInputChange.onInputHideing();
                            }
                        }

                    }
                };
            }
            editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        }


        return this;
    }

    public static InputDetector with(Context context){
        InputDetector manager = new InputDetector();
        manager.context = context;
        return manager;
    }

    public InputDetector bindToEditText(EditText editText){

        return bindToEditText(editText, true);
    }

    public InputDetector bindToEditText(EditText editText, boolean showKeyboard) {
        if (editText != null) {
            // Attaches before assigning the field, because attachLayoutListener reads the old
            // editText to detach from it; a null EditText changes nothing.
            attachLayoutListener(editText);

            this.editText = editText;
            if(showKeyboard) {
                this.showSoftInput();
            }
        }
        return this;
    }

    /**
     * Always-hidden keeps the keyboard closed when the window opens. Adjust-resize shrinks the
     * window when the keyboard appears, which moves the visible frame the listener measures.
     */
    public InputDetector build(){
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return this;
    }

    public void hideSoftInput(){
        KeyboardUtil.hideKeyboard(editText);
    }

    /**
     * Always returns false, so the caller still runs its normal back handling after the keyboard
     * is hidden.
     */
    public boolean onBackPress(){
        this.hideSoftInput();
        return false;
    }

    public void resetInit(){
        this.hideSoftInput();
    }

    public void setOnInputChange(OnInputChange onInputChange){
        this.onInputChange = onInputChange;
    }

    public void showSoftInput(){
        showSoftInput(null);
    }

    public void showSoftInput(Runnable runnable) {
        // Needs a bound EditText; focus comes first, then the keyboard request with a 100 argument
        // and the optional runnable.
        editText.requestFocus();
        KeyboardUtil.showKeyboard(context, editText, 100, runnable);
    }
}
