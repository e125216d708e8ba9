/*
 * Connects MyVoiceLiveView's fields and click handlers to views found inside the row, and undoes
 * that wiring in unbind. Five views get debouncing click listeners. The three image views all
 * forward to toPreviewImage with the clicked view, so the handler tells them apart by id, while
 * the comment and delete views call their handlers without arguments. unbind may run once; it
 * clears the row's seven view fields and removes the five listeners.
 */
package com.garrovia.whisper.my.view.voicelive;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.common.widget.BTextView;
import com.bin.common.widget.DrawableCenterTextView;
import com.bin.image.FsImageView;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.view.voicelive.VoicePlayerView;

public class MyVoiceLiveView_ViewBinding implements Unbinder {
  private MyVoiceLiveView target;

  /**
   * These references exist only so unbind can remove each listener.
   */
  private View image0ClickView;
  private View image1ClickView;
  private View image2ClickView;
  private View commentClickView;
  private View deleteClickView;

  /**
   * The row is both target and search root, which matches ButterKnife.bind(this, this) in the
   * view's init.
   */
  public MyVoiceLiveView_ViewBinding(MyVoiceLiveView view) {
    this(view, view);
  }

  public MyVoiceLiveView_ViewBinding(final MyVoiceLiveView target, View source) {
    this.target = target;

    View view;
    target.llImage = Utils.findRequiredView(source, R.id.ll_image, "field 'llImage'");
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", BTextView.class);
    // Each image view is found once and used both as the field value and as the click source;
    // castView checks its type, and the description names both uses in any error.
    view = Utils.findRequiredView(source, R.id.v_image_0, "field 'vImage0' and method 'toPreviewImage'");
    target.vImage0 = Utils.castView(view, R.id.v_image_0, "field 'vImage0'", FsImageView.class);
    image0ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, whose id toPreviewImage reads to pick the image index.
        target.toPreviewImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_image_1, "field 'vImage1' and method 'toPreviewImage'");
    target.vImage1 = Utils.castView(view, R.id.v_image_1, "field 'vImage1'", FsImageView.class);
    image1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPreviewImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_image_2, "field 'vImage2' and method 'toPreviewImage'");
    target.vImage2 = Utils.castView(view, R.id.v_image_2, "field 'vImage2'", FsImageView.class);
    image2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPreviewImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_comment, "field 'ivComment' and method 'onClickComment'");
    target.ivComment = Utils.castView(view, R.id.iv_comment, "field 'ivComment'", DrawableCenterTextView.class);
    commentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComment();
      }
    });
    target.vVoicePlay = Utils.findRequiredViewAsType(source, R.id.v_voice_play, "field 'vVoicePlay'", VoicePlayerView.class);
    // iv_delete has no field in the row; only its listener is tracked, through deleteClickView.
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'onClickDelete'");
    deleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  @Override
  public void unbind() {
    MyVoiceLiveView target = this.target;
    // A null target shows that unbind already ran, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llImage = null;
    target.tvContent = null;
    target.vImage0 = null;
    target.vImage1 = null;
    target.vImage2 = null;
    target.ivComment = null;
    target.vVoicePlay = null;

    // Detaching the listeners drops the references that the child views hold to the row through
    // target.
    image0ClickView.setOnClickListener(null);
    image0ClickView = null;
    image1ClickView.setOnClickListener(null);
    image1ClickView = null;
    image2ClickView.setOnClickListener(null);
    image2ClickView = null;
    commentClickView.setOnClickListener(null);
    commentClickView = null;
    deleteClickView.setOnClickListener(null);
    deleteClickView = null;
  }
}
