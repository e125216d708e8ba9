/*
 * Fills the three view fields of AtsListAdapter.ContentVH from the row layout by id and clears
 * them again on unbind. unbind can succeed only once per binding.
 */
package com.garrovia.whisper.home.view.ats;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.widget.UserHeadView;

public class AtsListAdapter$ContentVH_ViewBinding implements Unbinder {

    private AtsListAdapter.ContentVH target;

    public AtsListAdapter$ContentVH_ViewBinding(AtsListAdapter.ContentVH target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type. The quoted field
        // name is used in that error message.
        target.vAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'vAvatar'", UserHeadView.class);
        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", BImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", BTextView.class);
    }

    @Override
    public void unbind() {
        AtsListAdapter.ContentVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields are nulled, so a second unbind hits the
        // exception above.
        this.target = null;

        target.vAvatar = null;
        target.ivSelect = null;
        target.tvName = null;
    }
}
