/*
 * Fills the three @BindView fields of VoiceLiveDetailActivity with views found by id, and sets
 * them to null again in unbind. The one-argument constructor searches the activity's window decor
 * view. Each lookup is required, so a missing id or a view of the wrong class fails while binding
 * rather than leaving a null field.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bin.common.widget.CommentInputView;
import com.garrovia.whisper.R;

public class VoiceLiveDetailActivity_ViewBinding implements Unbinder {
  private VoiceLiveDetailActivity target;

  public VoiceLiveDetailActivity_ViewBinding(VoiceLiveDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceLiveDetailActivity_ViewBinding(VoiceLiveDetailActivity target, View source) {
    this.target = target;

    target.vDetail = Utils.findRequiredViewAsType(source, R.id.v_detail, "field 'vDetail'", VoiceLiveDetailView.class);
    target.vInput = Utils.findRequiredViewAsType(source, R.id.v_input, "field 'vInput'", CommentInputView.class);
    target.llInput = Utils.findRequiredView(source, R.id.ll_input, "field 'llInput'");
  }

  @Override
  public void unbind() {
    VoiceLiveDetailActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDetail = null;
    target.vInput = null;
    target.llInput = null;
  }
}
