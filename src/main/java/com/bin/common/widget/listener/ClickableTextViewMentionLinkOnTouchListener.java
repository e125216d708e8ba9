/*
 * Lets a TextView react to touches on TouchableSpan ranges. On down it finds the span under the
 * finger, highlights it with a background span and passes the event to
 * LongClickableLinkMovementMethod; it then forwards moves and the final up or cancel and removes
 * the highlight. The pressed state lives in linkPressed and pressedSpan between events, so one
 * listener instance tracks one gesture at a time.
 */
package com.bin.common.widget.listener;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bin.common.model.TouchableSpan;

public class ClickableTextViewMentionLinkOnTouchListener implements View.OnTouchListener {

    /**
     * Set on down, cleared on up or cancel; while true, move events are forwarded.
     */
    private boolean linkPressed = false;
    private BackgroundColorSpan pressedSpan;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Layout layout = ((TextView) v).getLayout();

        int pos = -1;
        if (layout != null) {
            int x = (int) event.getX();
            // Character offset under the touch, from the line at the touch y and the x inside that
            // line.
            int line = layout.getLineForVertical((int) event.getY());
            pos = layout.getOffsetForHorizontal(line, x);

            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            SpannableString buffer = SpannableString.valueOf(text);

            //touchable spans
            int touchedSpanStart = 0;
            int touchedSpanEnd = 0;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:

                    TouchableSpan[] touchedSpans = buffer.getSpans(0, buffer.length(), TouchableSpan.class);
                    for (TouchableSpan touchedSpan : touchedSpans) {
                        int spanStart = buffer.getSpanStart(touchedSpan);
                        int spanEnd = buffer.getSpanEnd(touchedSpan);
                        // Both ends are inclusive: a span covering offsets 5 to 10 matches a touch
                        // resolving to offset 10 as well as 5.
                        if (spanStart <= pos && pos <= spanEnd) {
                            touchedSpanStart = spanStart;
                            touchedSpanEnd = spanEnd;
                            linkPressed = true;
                            break;
                        }
                    }

                    //verify if you are clicking on blank area after string from layout
                    linkPressed &= layout.getLineWidth(line) >= x;

                    // A touch right of a line's text maps to that line's last offset, so the width
                    // check above clears the press for such touches.
                    if (linkPressed) {
                        LongClickableLinkMovementMethod.getInstance().onTouchEvent(widget, buffer, event);
                        //cover the pressed span with a background span
                        pressedSpan = new BackgroundColorSpan(widget.getResources().getColor(android.R.color.transparent));
                        buffer.setSpan(pressedSpan, touchedSpanStart, touchedSpanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        widget.setText(buffer);
                    }


                    // Returning true on a matched down keeps the later events of this gesture
                    // coming here; otherwise the view handles them.
                    return linkPressed;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    if (linkPressed) {
                        LongClickableLinkMovementMethod.getInstance().onTouchEvent(widget, buffer, event);
                        LongClickableLinkMovementMethod.getInstance().removeLongClickCallback();
                        //we need to remove the background span added on press
                        for (BackgroundColorSpan backSpan : buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class)) {
                            // Removed by identity so only the highlight added on down goes, not
                            // other background spans.
                            if (backSpan == pressedSpan) {
                                buffer.removeSpan(backSpan);
                            }
                        }
                        widget.setText(buffer);
                        linkPressed = false;
                    }
                    // Returns false so the view also handles the up or cancel event.
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (linkPressed) {
                        LongClickableLinkMovementMethod.getInstance().onTouchEvent(widget, buffer, event);
                    }
                    break;
            }

        }


        return false;
    }
}
