/*
 * Splits link touches between onTouchEvent and a posted LongClickRunnable: ACTION_DOWN on a span
 * posts the runnable, the runnable sets longClicked when it fires, and ACTION_UP reads that flag
 * to decide whether to click the span. The one shared instance holds this state for every TextView
 * it serves, so each ACTION_DOWN resets it first.
 */
package com.bin.common.widget.listener;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * LinkMovementMethod that tells a tap on a link from a long press. Holding a link for the long
 * press timeout performs the TextView's long click, and the span is then not clicked on release;
 * a shorter press clicks the span. Callers end a gesture with removeLongClickCallback.
 */
public class LongClickableLinkMovementMethod extends LinkMovementMethod {

    private static LongClickableLinkMovementMethod instance;

    /**
     * Non-null only while a long press is pending; both the runnable and removeLongClickCallback
     * set it back to null.
     */
    private LongClickRunnable longClickRunnable;
    private boolean longClicked;

    public static LongClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LongClickableLinkMovementMethod();
        }
        return instance;
    }

    private ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Maps view coordinates to layout coordinates; e.g. a touch at x 50 with 10 total left
        // padding and scrollX 0 gives layout x 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeLongClickCallback();
            longClicked = false;
            ClickableSpan span = findSpan(widget, buffer, event);
            if (span != null) {
                longClickRunnable = new LongClickRunnable(widget);
                widget.postDelayed(longClickRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            removeLongClickCallback();
            ClickableSpan span = findSpan(widget, buffer, event);
            // The span is looked up again at the release point, so releasing off the link clicks
            // nothing, and a press that already ran the long click skips the span.
            if (span != null && !longClicked) {
                span.onClick(widget);
            }
            return span != null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            removeLongClickCallback();
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Cancels a pending long press.
     */
    public void removeLongClickCallback() {
        if (longClickRunnable != null) {
            longClickRunnable.widget.removeCallbacks(longClickRunnable);
            longClickRunnable = null;
        }
    }

    private class LongClickRunnable implements Runnable {
        private TextView widget;

        LongClickRunnable(TextView widget) {
            this.widget = widget;
        }

        @Override
        public void run() {
            // Set before performLongClick so the coming ACTION_UP skips the span click; nulling
            // the field stops a later removal from targeting a callback that already ran.
            longClicked = true;
            longClickRunnable = null;
            widget.performLongClick();
        }
    }
}
