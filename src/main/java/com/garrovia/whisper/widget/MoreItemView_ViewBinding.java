/*
 * The ButterKnife binding for MoreItemView. The constructor fills the five view fields from the
 * source by id and throws if a view is missing or of the wrong type. unbind nulls the fields, and
 * only its first call succeeds.
 */
package com.garrovia.whisper.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;

public class MoreItemView_ViewBinding implements Unbinder {
    private MoreItemView target;

    public MoreItemView_ViewBinding(MoreItemView target) {
        // Uses the view itself as the lookup root, matching ButterKnife.bind(this, this) in
        // MoreItemView.init.
        this(target, target);
    }

    public MoreItemView_ViewBinding(MoreItemView target, View source) {
        this.target = target;

        // Each description string appears in the exception message when the lookup or type check
        // fails.
        target.ivIcon = Utils.findRequiredViewAsType(
                source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(
                source, R.id.tv_title, "field 'tvTitle'", BTextView.class);
        target.newRed = Utils.findRequiredViewAsType(
                source, R.id.new_red, "field 'newRed'", BTextView.class);
        target.tvDes = Utils.findRequiredViewAsType(
                source, R.id.tv_des, "field 'tvDes'", BTextView.class);
        target.ivMoreIcon = Utils.findRequiredViewAsType(
                source, R.id.iv_more_icon, "field 'ivMoreIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        MoreItemView target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.newRed = null;
        target.tvDes = null;
        target.ivMoreIcon = null;
    }
}
