/*
 * A settings-style row with an icon, title, optional description, count badge and trailing icon,
 * inflated from a layout. init reads three optional resource ids from XML attributes, binds the
 * child views, and then applies the ids through the setters. Throughout, -1 means "not set", so
 * the layout's own defaults stay.
 */
package com.garrovia.whisper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;

public class MoreItemView extends RelativeLayout {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.tv_title)
    BTextView tvTitle;

    @BindView(R.id.new_red)
    BTextView newRed;

    @BindView(R.id.tv_des)
    BTextView tvDes;

    @BindView(R.id.iv_more_icon)
    ImageView ivMoreIcon;

    public MoreItemView(Context context) {
        super(context);
        init(context, null);
    }

    public MoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_more_item, this);

        // Stays -1 when there are no attrs or the attribute is absent, and the setters then skip
        // it.
        int iconId = -1;
        int titleId = -1;
        int moreIconId = -1;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoreItemView);
            try {
                iconId = ta.getResourceId(R.styleable.MoreItemView_moreItemIcon, -1);
                moreIconId = ta.getResourceId(R.styleable.MoreItemView_moreItemMoreIcon, -1);
                titleId = ta.getResourceId(R.styleable.MoreItemView_moreItemTitle, -1);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                ta.recycle();
            }
        }

        // Must follow inflate and come before the setters, which use the bound fields.
        ButterKnife.bind(this, this);

        setIcon(iconId);
        setMoreIcon(moreIconId);
        setTitle(titleId);
    }

    public void setDes(String des) {
        // Always shows the description, even for null or empty text.
        tvDes.setVisibility(VISIBLE);
        tvDes.setText(des);
    }

    public void setIcon(int resId) {
        if (resId != -1) {
            ivIcon.setImageResource(resId);
        }
    }

    public void setMoreIcon(int resId) {
        if (resId != -1) {
            ivMoreIcon.setImageResource(resId);
        }
    }

    public void setNewCount(int count) {
        // A count of 0 or less hides the badge, but its text is still set. For example, 3 shows
        // "3".
        newRed.setVisibility(count > 0 ? VISIBLE : GONE);
        newRed.setText(count + "");
    }

    public void setTitle(int resId) {
        // -1 is ignored here, unlike setTitle(String), which sets any value including null.
        if (resId != -1) {
            tvTitle.setText(resId);
        }
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
