/*
 * ButterKnife binding for DraftVoiceLiveView, used when the view calls ButterKnife.bind(this,
 * this). The constructor looks up the three content views by id and assigns them to the view's
 * fields. It also wires the delete and publish icons to the view's click handlers through
 * debouncing listeners. unbind detaches those listeners, clears the fields and refuses a second
 * call.
 */
package com.garrovia.whisper.my.view.draftbox;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.image.ImageGridView;
import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.view.voicelive.VoicePlayerView;

public class DraftVoiceLiveView_ViewBinding implements Unbinder {
  private DraftVoiceLiveView target;

  private View deleteButton;
  private View publishButton;

  public DraftVoiceLiveView_ViewBinding(DraftVoiceLiveView target) {
    // Uses the target itself as the place to search for views, which matches binding with the view
    // as both target and source.
    this(target, target);
  }

  public DraftVoiceLiveView_ViewBinding(final DraftVoiceLiveView target, View source) {
    this.target = target;

    // Fails with a message naming the field if the id is missing or the view has the wrong type.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", BTextView.class);
    target.vImageGrid = Utils.findRequiredViewAsType(source, R.id.v_image_grid, "field 'vImageGrid'", ImageGridView.class);
    target.vVoicePlay = Utils.findRequiredViewAsType(source, R.id.v_voice_play, "field 'vVoicePlay'", VoicePlayerView.class);
    View view;
    deleteButton = view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClickDelete'");
    // The debouncing listener collapses a quick double tap into one call, so one tap opens one
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    publishButton = view = Utils.findRequiredView(source, R.id.iv_publish, "method 'onClickPublish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPublish();
      }
    });
  }

  @Override
  public void unbind() {
    DraftVoiceLiveView target = this.target;
    // A second unbind throws here instead of failing later on the already cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
    target.vImageGrid = null;
    target.vVoicePlay = null;

    // Removing the listeners drops their hold on the target, since each listener calls a method on
    // it.
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    publishButton.setOnClickListener(null);
    publishButton = null;
  }
}
