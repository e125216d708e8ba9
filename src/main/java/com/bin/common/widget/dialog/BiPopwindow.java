/*
 * Shows a caller's view in a full-width drop-down popup, placed inside a container with a cover
 * view; tapping the cover dismisses it. Every show path ends in the overridden showAsDropDown,
 * which skips showing when the hosting activity is missing or finishing.
 */
package com.bin.common.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bin.common.R;
import com.bin.util.ContextUtil;

public class BiPopwindow extends PopupWindow {

    /**
     * Kept to find the hosting activity when showing.
     */
    private Context context;

    public BiPopwindow(Context context, View view) {
        super(context);
        this.context = context;
        initView(context, view);
    }

    private void initView(Context context, View view) {
        ViewGroup popContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwindow_content_view, null);
        View cover = popContainer.findViewById(R.id.cover_view);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        popContainer.addView(view);

        setContentView(popContainer);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch input while shown.
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showDropDownAt(View parent, int xoff, int yoff) {
        showAsDropDown(parent);
    }

    @Override
    public void showAsDropDown(View anchor) {
        Activity activity = ContextUtil.getActivity(context);
        if (activity != null
                && !activity.isFinishing()) {
            //7.0 上将高度限制为锚点下方的剩余空间
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                // On API 24 only, height becomes the space below the anchor's visible bottom: with
                // a 1920 px screen and the anchor ending at 400 px, height is 1520 px.
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }
            super.showAsDropDown(anchor);
        }
    }

    /**
     * Ends in showAsDropDown(anchor), so the activity check and the API 24 height rule apply.
     */
    public void showBqAsDropDown(View anchor, int dropAtCenter) {
        showDropDownAt(anchor, 0, 0);
    }
}
