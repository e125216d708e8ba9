/*
 * Connects PublishVoiceEditActivity's annotated fields and click handlers to its layout. The
 * constructor looks up each view by id, fails when a required view is missing or of the wrong
 * type, assigns the fields and sets listeners on the upload, voice, save-draft and cancel views.
 * unbind releases all of this, and works only once.
 */
package com.garrovia.whisper.publish;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.image.ImageGridView;
import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.EditTextWithDelete;
import com.garrovia.whisper.R;

public class PublishVoiceEditActivity_ViewBinding implements Unbinder {
  private PublishVoiceEditActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View uploadView;

  private View voiceView;

  private View saveDraftView;

  private View cancelView;

  public PublishVoiceEditActivity_ViewBinding(PublishVoiceEditActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set; the activity
    // binds right after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PublishVoiceEditActivity_ViewBinding(final PublishVoiceEditActivity target, View source) {
    this.target = target;

    View view;
    target.vImageGrid = Utils.findRequiredViewAsType(source, R.id.v_image_grid, "field 'vImageGrid'", ImageGridView.class);
    target.vInputTitle = Utils.findRequiredViewAsType(source, R.id.v_input_title, "field 'vInputTitle'", EditTextWithDelete.class);
    target.vInputTab = Utils.findRequiredViewAsType(source, R.id.v_input_tab, "field 'vInputTab'", EditTextWithDelete.class);
    view = Utils.findRequiredView(source, R.id.bt_upload, "field 'vUpload' and method 'uploadVoice'");
    target.vUpload = Utils.castView(view, R.id.bt_upload, "field 'vUpload'", BButton.class);
    uploadView = view;
    // DebouncingOnClickListener drops a second click that comes in before the first has been
    // handled, so a quick double tap does not start the upload chain twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadVoice();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", BTextView.class);
    view = Utils.findRequiredView(source, R.id.ll_voice, "method 'playVoice'");
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save_draft, "method 'saveDraft'");
    saveDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveDraft();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    PublishVoiceEditActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vImageGrid = null;
    target.vInputTitle = null;
    target.vInputTab = null;
    target.vUpload = null;
    target.tvTime = null;

    // Clearing the listeners stops these views from calling back into the activity after
    // unbinding.
    uploadView.setOnClickListener(null);
    uploadView = null;
    voiceView.setOnClickListener(null);
    voiceView = null;
    saveDraftView.setOnClickListener(null);
    saveDraftView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
