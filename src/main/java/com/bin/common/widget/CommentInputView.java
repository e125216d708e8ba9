/*
 * Comment input bar: a mention-aware edit field plus a send button whose width opens when the soft
 * keyboard shows and closes when it hides. build must run before the keyboard methods, because it
 * creates the InputDetector they use and installs the filter that reports a typed "@" through
 * onAt. Sending can come from the editor action or from the button, and sendLocked throttles it
 * for 400 ms. Every text change recolors the send button and enables or disables it. InputBuild
 * says whether the button is shown and which soft input status is handed to the detector.
 */
package com.bin.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.bin.common.R;
import com.bin.common.R2;
import com.bin.common.model.BaseModel;
import com.bin.common.model.User;
import com.bin.common.tool.InputDetector;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;

import java.util.ArrayList;

public class CommentInputView extends LinearLayout {

    @BindView(R2.id.v_edit)
    BEditText vEdit;
    @BindView(R2.id.tv_send)
    BTextView tvSend;

    /**
     * Optional; every place that calls it checks for null first.
     */
    private OnInputListener listener;
    /**
     * Created in build. hideSoftInput, showSoftInput, onBackPress and resetInit dereference it, so
     * they must follow build.
     */
    private InputDetector inputDetector;

    /**
     * Full open width of the send button: 60 dp converted to pixels in initView.
     */
    private int sendWidth;
    private boolean animating;
    /**
     * Stays set for 400 ms after a send, so a second trigger in that window is ignored.
     */
    private boolean sendLocked;
    /**
     * The width the send button should end at: true means sendWidth, false means 0. It is set
     * before the animation starts, so it can differ from the width on screen.
     */
    private boolean sendShown;
    private InputBuild inputBuild;
    /**
     * Filters installed on vEdit. addInputFiler rewrites vEdit's whole filter array each time, and
     * build clears this list first so the "@" filter is not added twice.
     */
    private ArrayList<InputFilter> inputFilters;

    public interface OnInputListener {
        void onSend(String text);

        void onAt(ArrayList<User> ats);

        void onInputKeyHide();

        void onInputKeyShow();
    }

    /**
     * Settings applied by build. Each flag is written to the parcel as one byte, in field order.
     */
    public static class InputBuild implements Parcelable, BaseModel {

        /**
         * 绑定输入框时使用的软键盘状态
         */
        public boolean isSoftInputStatus;

        /**
         * 是否显示发送按钮
         */
        public boolean isShowSend = true;

        public InputBuild() {
        }

        /**
         * Must read in the order writeToParcel writes: the soft input status first, then whether
         * send is shown.
         */
        protected InputBuild(Parcel in) {
            isSoftInputStatus = in.readByte() != 0;
            isShowSend = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isSoftInputStatus ? 1 : 0));
            dest.writeByte((byte) (isShowSend ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<InputBuild> CREATOR = new Parcelable.Creator<InputBuild>() {
            @Override
            public InputBuild createFromParcel(Parcel source) {
                return new InputBuild(source);
            }

            @Override
            public InputBuild[] newArray(int size) {
                return new InputBuild[size];
            }
        };
    }

    /**
     * No-op implementation, so callers can override only the callbacks they need.
     */
    public static class OnInputListenerAdapter implements OnInputListener {

        @Override
        public void onSend(String text) {

        }

        @Override
        public void onAt(ArrayList<User> ats) {

        }

        @Override
        public void onInputKeyHide() {

        }

        @Override
        public void onInputKeyShow() {

        }
    }


    public CommentInputView(Context context) {
        super(context);
        initView(context, null);
    }

    public CommentInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * A call made while an animation is running is dropped; when that animation ends, the width
     * goes on to the one sendShown asks for. The width is written only while tvSend is VISIBLE, so
     * with isShowSend false nothing changes. The flag is cleared on both end and cancel.
     */
    private void animateSendWidth(int from, final int to) {
        if (!animating) {
            animating = true;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    if (tvSend.getVisibility() == View.VISIBLE) {
                        ViewGroup.LayoutParams layoutParams = tvSend.getLayoutParams();
                        // The float from the animator is cut down to whole pixels.
                        layoutParams.width = (int) animatedValue;
                        tvSend.setLayoutParams(layoutParams);
                    }
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    animating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    // Example: opening runs 0 to sendWidth. If the keyboard hides mid-way,
                    // closeAnimation's call is dropped, but sendShown is now false, so when the
                    // opening ends a second run goes from sendWidth back to 0.
                    if (to != (sendShown ? sendWidth : 0)) {
                        animateSendWidth(to, sendShown ? sendWidth : 0);
                    }
                }
            });
            valueAnimator.start();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        inputFilters = new ArrayList<>();
        setOrientation(HORIZONTAL);
        // The layout is inflated into this view before binding, because ButterKnife looks up
        // v_edit and tv_send among its children.
        inflate(context, R.layout.comment_input_view, this);
        ButterKnife.bind(this, this);
        sendWidth = DensityUtil.dip2px(getContext(), 60);
        setListeners();
    }

    private void send() {
        // A second send within 400 ms of the first is ignored, for example an editor action
        // followed at once by a button tap. The lock is released by a delayed task even when no
        // listener is set.
        if (!sendLocked) {
            sendLocked = true;
            if (listener != null) {
                // The text is passed as it is, and the field is not cleared here.
                listener.onSend(vEdit.getText().toString());
            }
            TaskUtil.postOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLocked = false;
                }
            }, 400);
        }
    }

    private void setListeners() {
        // Any editor action sends, whatever its actionId, and returning true reports the action as
        // handled.
        vEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                send();
                return true;
            }
        });

        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

    }

    /**
     * Called after every edit through the TextWatcher the generated binding adds, so the send
     * button's look follows the text.
     */
    @OnTextChanged(value = R2.id.v_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged() {
        updateSendButton();

    }

    private void updateSendButton() {
        // The button is enabled and given the active color only while isNotBlank accepts the text;
        // otherwise it is disabled and given the other color.
        if (StringUtil.isNotBlank(vEdit.getText().toString())) {
            tvSend.setTextColor(0xFFF55B50);
            tvSend.setEnabled(true);
        } else {
            tvSend.setTextColor(0xFFC1C1C1);
            tvSend.setEnabled(false);
        }
    }

    /**
     * Never changes the input: it returns source as it is. It calls onAt only when the inserted
     * text is exactly "@", so pasting longer text that contains "@" does not trigger it.
     */
    private class AtInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equalsIgnoreCase("@")) {
                if (CommentInputView.this.listener != null) {
                    // Filters run before the insertion, so the new "@" is not yet in the text when
                    // the mentions are listed.
                    CommentInputView.this.listener.onAt(CommentInputView.this.getAts());
                }
            }
            return source;
        }
    }


    private void openAnimation() {
        // The sendShown guard means repeated show events start at most one opening.
        if (!sendShown) {
            sendShown = true;
            animateSendWidth(0, sendWidth);
        }
    }

    public void addAtUser(User data) {
        vEdit.addAtUser(data);
    }

    public void addAtUser(ArrayList<User> atUsers) {
        vEdit.addAtUser(atUsers);
    }

    /**
     * A null filter adds nothing, but a non-empty list is still reapplied.
     */
    public void addInputFiler(InputFilter filter) {
        if (filter != null) {
            inputFilters.add(filter);
        }
        if (ListUtil.isNotEmpty(inputFilters)) {
            // setFilters replaces vEdit's whole filter array, so filters set on it elsewhere are
            // dropped.
            vEdit.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        getEmotionEditText().addTextChangedListener(watcher);
    }

    /**
     * Null gets the default settings: send shown, soft input status false.
     */
    public void build(@Nullable InputBuild build) {
        if (build == null) {
            build = new InputBuild();
        }
        setInputBuild(build);
        inputFilters.clear();
        addInputFiler(new AtInputFilter());
        // Each call builds a new detector bound to vEdit. The listener set below sends keyboard
        // hide and show events first to the send button animation and then to the input listener.
        inputDetector = InputDetector.with(getContext())
                .bindToEditText(vEdit, build.isSoftInputStatus)
                .build();
        inputDetector.setOnInputChange(new InputDetector.OnInputChange() {
            @Override
            public void onInputHideing() {
                closeAnimation();
                if (CommentInputView.this.listener != null) {
                    CommentInputView.this.listener.onInputKeyHide();
                }
            }

            @Override
            public void onInputShowing() {
                openAnimation();
                if (CommentInputView.this.listener != null) {
                    CommentInputView.this.listener.onInputKeyShow();
                }
            }
        });
    }

    public void clean() {
        vEdit.clean();
        // Collapses the send width whatever sendShown was, and marks it hidden.
        sendShown = false;
        animateSendWidth(sendWidth, 0);
    }

    public void closeAnimation() {
        // The sendShown guard means a button that is already closed does not animate again.
        if (sendShown) {
            sendShown = false;
            animateSendWidth(sendWidth, 0);
        }
    }

    public ArrayList<User> getAts() {
        return vEdit.getAts();
    }

    public BEditText getEmotionEditText() {
        return vEdit;
    }

    public InputBuild getInputBuild() {
        return inputBuild;
    }

    public Editable getText() {
        return vEdit.getText();
    }

    public void hideSoftInput() {
        inputDetector.hideSoftInput();
    }

    public boolean onBackPress() {
        return inputDetector.onBackPress();
    }

    public void resetInit() {
        // Resets the detector first, then clears the text and mentions and collapses the send
        // button.
        inputDetector.resetInit();
        clean();
    }

    public void setAtUser(ArrayList<User> atUsers) {
        vEdit.setAtUser(atUsers);
    }

    public void setEditHint(CharSequence hint) {
        vEdit.setHint(hint);
    }

    public void setEditText(CharSequence text) {
        vEdit.setText(text);
        int len = (text == null ? 0 : text.length());
        // Null text counts as length 0 and leaves the caret alone; otherwise the caret moves to
        // the end.
        if (len > 0) {
            vEdit.setSelection(len);
        }
    }

    /**
     * Applies only the visibility. isSoftInputStatus takes effect only through build, which passes
     * it to the detector.
     */
    public void setInputBuild(InputBuild ctrl) {
        inputBuild = ctrl;
        // With GONE, animateSendWidth no longer changes the button's width.
        tvSend.setVisibility(ctrl.isShowSend ? VISIBLE : GONE);
    }

    public void setInputListener(OnInputListener listener) {
        this.listener = listener;
    }

    public void showSoftInput() {
        showSoftInput(null);
    }

    /**
     * The runnable is passed on to the detector; the overload with no arguments passes null.
     */
    public void showSoftInput(Runnable runnable) {
        inputDetector.showSoftInput(runnable);
    }
}
