/*
 * Fills the four view fields of CommentView by id and nulls them on unbind. The one-argument
 * constructor uses the view itself as the source, matching ButterKnife.bind(this, this) in
 * CommentView.init. A second unbind throws.
 */
package com.garrovia.whisper.home.view.comment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.widget.UserHeadView;

public class CommentView_ViewBinding implements Unbinder {

    private CommentView target;

    public CommentView_ViewBinding(CommentView target) {
        // Uses the target as both field holder and the root searched for the ids.
        this(target, target);
    }

    public CommentView_ViewBinding(CommentView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type. The quoted name is used in
        // that error message.
        target.vCommentAvatar = Utils.findRequiredViewAsType(source, R.id.v_comment_avatar, "field 'vCommentAvatar'", UserHeadView.class);
        target.tvCommentName = Utils.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'tvCommentName'", BTextView.class);
        target.tvCommentTime = Utils.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvCommentTime'", BTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", BTextView.class);
    }

    @Override
    public void unbind() {
        CommentView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a repeated unbind reaches the exception above.
        this.target = null;

        target.vCommentAvatar = null;
        target.tvCommentName = null;
        target.tvCommentTime = null;
        target.tvContent = null;
    }
}
