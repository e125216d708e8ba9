package com.bin.common.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.tool.AnimatorUtil;

/**
 * TitleBarActivity whose title carries an arrow. Tapping the title flips the arrow and reports
 * the new state to onToggleListener; setToggleState only turns the arrow.
 */
public abstract class TitleArrowBarActivity extends TitleBarActivity {

    private TextView titleView;
    private ImageView arrowView;
    private boolean expanded;

    /**
     * The title view replaces the bar's own title and is made on first use.
     */
    private void ensureTitleView() {
        if (titleView != null) {
            return;
        }
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER);
        View.inflate(this, R.layout.select_title, titleLayout);
        titleView = (TextView) titleLayout.findViewById(R.id.tv_title);
        arrowView = (ImageView) titleLayout.findViewById(R.id.iv_arrow);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToggleState(!expanded);
                onToggleListener(expanded);
            }
        });
        getTitleBar().setCustomTitle(titleLayout);
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureTitleView();
        titleView.setText(title);
    }

    /**
     * An expanded arrow points up.
     */
    public void setToggleState(boolean expanded) {
        ensureTitleView();
        this.expanded = expanded;
        AnimatorUtil.viewAnimationRotation(arrowView, expanded ? 180.0F : 0.0F);
    }

    /**
     * Called after a tap on the title has flipped the arrow.
     */
    public void onToggleListener(boolean expanded) {

    }
}
