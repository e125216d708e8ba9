/*
 * Connects the annotated fields and click methods of a VoiceLiveView to the views in its layout,
 * and undoes that on unbind. The constructor looks up each id under source and assigns the result
 * to the target's field. For the three clickable ids it also installs a DebouncingOnClickListener
 * that calls toComment, toPlaycurrency or toShare. It keeps the target and those three views so
 * that unbind can null every view field and detach the listeners; unbind can run only once.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.image.ImageGridView;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.user.widget.UserHeadView;

public class VoiceLiveView_ViewBinding implements Unbinder {
    /**
     * Cleared at the start of unbind, which is what makes a second call fail.
     */
    private VoiceLiveView target;

    /**
     * Held only so that unbind can remove their click listeners; iv_play and iv_share have no
     * field in the target.
     */
    private View commentView;
    private View playView;
    private View shareView;

    public VoiceLiveView_ViewBinding(VoiceLiveView target) {
        // Uses the target itself as the search root, which suits VoiceLiveView because it inflates
        // its layout into itself.
        this(target, target);
    }

    public VoiceLiveView_ViewBinding(final VoiceLiveView target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that failure message.
        target.llUserinfo = Utils.findRequiredView(source, R.id.ll_userinfo, "field 'llUserinfo'");
        target.vAvatar = Utils.findRequiredViewAsType(source, R.id.v_avatar, "field 'vAvatar'", UserHeadView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", BTextView.class);
        target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", BImageView.class);
        target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'tvExperience'", BTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", BTextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", BTextView.class);
        target.ivThumbsupName = Utils.findRequiredViewAsType(source, R.id.iv_thumbsup_name, "field 'ivThumbsupName'", BTextView.class);
        target.ivThumbsup = Utils.findRequiredViewAsType(source, R.id.iv_thumbsup, "field 'ivThumbsup'", VoiceLiveThumbsupView.class);
        target.vImageGrid = Utils.findRequiredViewAsType(source, R.id.v_image_grid, "field 'vImageGrid'", ImageGridView.class);
        // iv_comment is looked up once and serves both as the ivComment field, after a
        // type-checked cast, and as the toComment click target.
        view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'toComment'");
        target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", BTextView.class);
        commentView = view;
        // DebouncingOnClickListener collapses taps that come in quick succession before toComment
        // runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.toComment();
            }
        });
        target.vVoicePlay = Utils.findRequiredViewAsType(source, R.id.v_voice_play, "field 'vVoicePlay'", VoicePlayerView.class);
        view = Utils.findRequiredView(source, R.id.iv_play, "method 'toPlaycurrency'");
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.toPlaycurrency();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share, "method 'toShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.toShare();
            }
        });
    }

    @Override
    public void unbind() {
        VoiceLiveView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view fields are cleared; voiceLive and the image lists stay on the target.
        target.llUserinfo = null;
        target.vAvatar = null;
        target.tvName = null;
        target.ivLevel = null;
        target.tvExperience = null;
        target.tvTime = null;
        target.tvContent = null;
        target.ivThumbsupName = null;
        target.ivThumbsup = null;
        target.vImageGrid = null;
        target.ivComment = null;
        target.vVoicePlay = null;

        // Removing the listeners stops later taps from calling methods on the unbound target.
        commentView.setOnClickListener(null);
        commentView = null;
        playView.setOnClickListener(null);
        playView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
