/*
 * Text view that turns mentions of known users into touchable colored spans whenever text is set.
 * setText copies non-empty text into a SpannableStringBuilder and runs buildMentionSpans on it.
 * That method searches for "@" plus each user's nickname, in list order, and wraps each hit in a
 * TouchableSpan. A touch listener installed in init handles taps on those spans. The user list
 * given to setAts affects only text set after it.
 */
package com.bin.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bin.common.model.TouchableSpan;
import com.bin.common.model.User;
import com.bin.common.widget.listener.ClickableTextViewMentionLinkOnTouchListener;
import com.bin.util.ListUtil;

import java.util.ArrayList;

public class BTextView extends AppCompatTextView {

    private ArrayList<User> atUsers;

    private int textColor;
    private int backgroundColor;


    public BTextView(Context context) {
        super(context);
        init();
    }

    public BTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        atUsers = new ArrayList<>();
        backgroundColor = Color.TRANSPARENT;
        textColor = 0xFF566DA4;
        setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
    }

    private void applySpans(SpannableStringBuilder spanBuilder) {
        buildMentionSpans(spanBuilder);
    }

    private void buildMentionSpans(SpannableStringBuilder spanBuilder) {
        int len = ListUtil.sizeOf(atUsers);
        int selStart = 0;
        for (int i = 0; i < len; i++) {
            User data = atUsers.get(i);
            String atStr = "@" + data.nickname;
            // The search resumes one character past the previous hit, so users match in list order
            // and a mention lying before the previous match is skipped. With users A then B and
            // text "@B @A", A matches at 3, B's search starts at 4 and finds nothing.
            int index = spanBuilder.toString().indexOf(atStr, selStart);
            if (index != -1) {
                selStart = index + 1;
                TouchableSpan span = new TouchableSpan(spanBuilder.subSequence(index, index + atStr.length()).toString(), textColor, backgroundColor);
                span.setListener(new TouchableSpan.OnMClickListener() {
                    @Override
                    public void onClick() {
                    }
                });
                spanBuilder.setSpan(span, index, index + atStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    public void setAts(ArrayList<User> atUsers) {
        // An empty list leaves the previous users in place rather than clearing them.
        if (ListUtil.isEmpty(atUsers)) {
            return;
        }
        this.atUsers = atUsers;
        // invalidate only redraws. Spans are built in setText, so text already shown keeps the
        // spans from the old list until it is set again.
        invalidate();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Empty text skips the span pass and is passed through unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
            applySpans(spanBuilder);
            text = spanBuilder;
        }
        super.setText(text, type);
    }

}
