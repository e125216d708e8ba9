/*
 * Wires VoicePlayerView's child views into its fields by id and routes clicks on the ll_play view
 * to onClickPlay through a debouncing listener. unbind reverses both and may run only once.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BImageView;
import com.bin.common.widget.BSlider;
import com.bin.common.widget.BTextView;
import com.bin.ui.widget.BProgressBar;
import com.garrovia.whisper.R;

public class VoicePlayerView_ViewBinding implements Unbinder {
  private VoicePlayerView target;

  private View playButtonView;

  public VoicePlayerView_ViewBinding(VoicePlayerView target) {
    // The view itself is the root searched for the ids.
    this(target, target);
  }

  public VoicePlayerView_ViewBinding(final VoicePlayerView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", BTextView.class);
    target.tvPlayedCount = Utils.findRequiredViewAsType(source, R.id.v_play_count, "field 'tvPlayedCount'", BTextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", BTextView.class);
    target.ivPlayBt = Utils.findRequiredViewAsType(source, R.id.iv_play_bt, "field 'ivPlayBt'", BImageView.class);
    target.pvProgress = Utils.findRequiredViewAsType(source, R.id.pv_progress, "field 'pvProgress'", BProgressBar.class);
    target.pvLinear = Utils.findRequiredViewAsType(source, R.id.pv_linear, "field 'pvLinear'", BSlider.class);
    view = Utils.findRequiredView(source, R.id.ll_play, "method 'onClickPlay'");
    // Kept so unbind can clear the click listener.
    playButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlay();
      }
    });
  }

  @Override
  public void unbind() {
    VoicePlayerView target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvPlayedCount = null;
    target.tvDuration = null;
    target.ivPlayBt = null;
    target.pvProgress = null;
    target.pvLinear = null;

    playButtonView.setOnClickListener(null);
    playButtonView = null;
  }
}
