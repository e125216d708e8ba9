/*
 * Wires PublishVoiceActivity to its layout. The constructor looks up each required view, stores it
 * in the activity's fields, and attaches debounced click listeners that call onClickReset,
 * onClickSave and startPlay. unbind reverses this by nulling the view fields and detaching the
 * three listeners, and it can run only once per binding.
 */
package com.garrovia.whisper.publish;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.garrovia.whisper.R;

public class PublishVoiceActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this field, which is how a second unbind is detected.
   */
  private PublishVoiceActivity target;

  /**
   * The three click views are kept so unbind can remove their listeners. For rl_record, which has
   * no field in the activity, this is the only reference.
   */
  private View resetClickView;

  private View saveClickView;

  private View recordClickView;

  public PublishVoiceActivity_ViewBinding(PublishVoiceActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public PublishVoiceActivity_ViewBinding(final PublishVoiceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a mismatched layout
    // fails at bind time.
    target.tvRec = Utils.findRequiredViewAsType(source, R.id.tv_rec, "field 'tvRec'", BTextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", BTextView.class);
    target.ivRecordLogo = Utils.findRequiredViewAsType(source, R.id.iv_record_logo, "field 'ivRecordLogo'", BImageView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", BTextView.class);
    // The reset and save views are looked up once and used for both the field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_record_reset, "field 'ivRecordReset' and method 'onClickReset'");
    target.ivRecordReset = Utils.castView(view, R.id.iv_record_reset, "field 'ivRecordReset'", BImageView.class);
    resetClickView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself, so rapid
    // taps run onClickReset only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReset();
      }
    });
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", BImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_record_save, "field 'ivRecordSave' and method 'onClickSave'");
    target.ivRecordSave = Utils.castView(view, R.id.iv_record_save, "field 'ivRecordSave'", BImageView.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    target.ivRecording = Utils.findRequiredViewAsType(source, R.id.iv_recording, "field 'ivRecording'", BImageView.class);
    target.ivRecording1 = Utils.findRequiredViewAsType(source, R.id.iv_recording_1, "field 'ivRecording1'", BImageView.class);
    target.vRecordingLine = Utils.findRequiredView(source, R.id.v_recording_line, "field 'vRecordingLine'");
    // rl_record is bound only for its click, which starts sequential playback.
    view = Utils.findRequiredView(source, R.id.rl_record, "method 'startPlay'");
    recordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startPlay();
      }
    });
  }

  @Override
  public void unbind() {
    PublishVoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRec = null;
    target.tvTime = null;
    target.ivRecordLogo = null;
    target.tvDes = null;
    target.ivRecordReset = null;
    target.ivRecord = null;
    target.ivRecordSave = null;
    target.ivRecording = null;
    target.ivRecording1 = null;
    target.vRecordingLine = null;

    // The listeners are removed so the views no longer reach the activity through the anonymous
    // classes that capture it.
    resetClickView.setOnClickListener(null);
    resetClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    recordClickView.setOnClickListener(null);
    recordClickView = null;
  }
}
