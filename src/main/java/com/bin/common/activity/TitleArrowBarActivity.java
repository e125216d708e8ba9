package com.bin.common.activity;

import com.bin.common.widget.SelectTitleView;

/**
 * TitleBarActivity whose title carries an arrow. Tapping the title flips the arrow and reports
 * the new state to onToggleListener; setToggleState turns the arrow and reports the same way.
 */
public abstract class TitleArrowBarActivity extends TitleBarActivity {

    private SelectTitleView titleView;

    /**
     * The title view replaces the bar's own title and is made on first use. It has no menu of its
     * own, so its toggle only turns the arrow and reports.
     */
    private void ensureTitleView() {
        if (titleView != null) {
            return;
        }
        titleView = new SelectTitleView(this);
        titleView.setToggleListener(new SelectTitleView.OnToggleListener() {
            @Override
            public void onToggle(boolean isOpen) {
                onToggleListener(isOpen);
            }
        });
        getTitleBar().setCustomTitle(titleView);
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureTitleView();
        titleView.setTitle(title);
    }

    /**
     * An expanded arrow points up.
     */
    public void setToggleState(boolean expanded) {
        ensureTitleView();
        titleView.toggleTitleView(expanded);
    }

    /**
     * Called after the arrow has been flipped, by a tap on the title or by setToggleState.
     */
    public void onToggleListener(boolean expanded) {

    }
}
