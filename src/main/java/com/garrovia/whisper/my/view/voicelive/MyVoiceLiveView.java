/*
 * One row in the user's voice post list, showing a post's title, up to three thumbnails, a comment
 * count and a voice player. bind stores the VoiceLive that the later click and event handlers
 * read. setImages fills imageFiles and imageThumbnails in the same order as the visible image
 * views, so a tapped view's index selects the matching entry in preview. Deletion runs through
 * VoiceLiveDeleteService with this view as observer, and success is broadcast as UpdateVoiceLive
 * so the owning screen reloads. The view also listens for UpdateCommentEvent to keep its comment
 * count current.
 */
package com.garrovia.whisper.my.view.voicelive;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.image.PreviewImageActivity;
import com.bin.common.model.Image;
import com.bin.common.model.VoiceLive;
import com.bin.common.tool.UnitConversion;
import com.bin.common.widget.BTextView;
import com.bin.common.widget.CommentInputView;
import com.bin.common.widget.DrawableCenterTextView;
import com.bin.common.widget.dialog.BiAlertDialog;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.image.FsImageView;
import com.bin.ui.data.Bindable;
import com.bin.util.ListUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.UpdateCommentEvent;
import com.garrovia.whisper.home.service.VoiceLiveDeleteService;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveDetailActivity;
import com.garrovia.whisper.home.view.voicelive.VoicePlayerView;
import com.garrovia.whisper.my.event.UpdateVoiceLive;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的语音item
 */
public class MyVoiceLiveView extends LinearLayout implements DataMiner.DataMinerObserver,
  Bindable<VoiceLive> {

  @BindView(R.id.ll_image)
  View llImage;
  @BindView(R.id.tv_content)
  BTextView tvContent;
  @BindView(R.id.v_image_0)
  FsImageView vImage0;
  @BindView(R.id.v_image_1)
  FsImageView vImage1;
  @BindView(R.id.v_image_2)
  FsImageView vImage2;
  @BindView(R.id.iv_comment)
  DrawableCenterTextView ivComment;
  @BindView(R.id.v_voice_play)
  VoicePlayerView vVoicePlay;

  /**
   * Parallel lists: index i of each comes from the same Image, and both are passed together to
   * PreviewImageActivity.
   */
  private ArrayList<String> imageFiles;
  private ArrayList<String> imageThumbnails;
  private VoiceLive voiceLive;

  public MyVoiceLiveView(Context context) {
    this(context, null);
  }

  public MyVoiceLiveView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void deleteVoice() {
    VoiceLiveDeleteService service = BiData.getMinerService(VoiceLiveDeleteService.class);
    // Uses the id of the post most recently given to bind; the service reports back through
    // onDataError or onDataSuccess on this view.
    service.deleteVoiceLive(voiceLive.id, this).work();
  }

  private void init(Context context, AttributeSet attrs) {
    setOrientation(LinearLayout.VERTICAL);
    inflate(context, R.layout.my_voice_view, this);
    // Binding runs after inflate so that the ids from my_voice_view exist; this view is both the
    // target and the search root.
    ButterKnife.bind(this, this);
    // Registration happens once per view at construction, not on each bind, so a recycled row
    // stays subscribed.
    EventBusHelper.safeRegister(context, this);
  }

  private void setImages(List<Image> images) {
    int size = ListUtil.sizeOf(images);
    // A null or empty image list hides the whole image strip.
    if (size <= 0) {
      llImage.setVisibility(GONE);
    } else {
      llImage.setVisibility(VISIBLE);
      imageFiles = new ArrayList<>(size);
      imageThumbnails = new ArrayList<>(size);
      // All three views are hidden first so that a reused row shows only as many images as the new
      // post has. For example, a size of 2 shows vImage0 and vImage1 and leaves vImage2 gone;
      // images after the third are ignored.
      vImage0.setVisibility(GONE);
      vImage1.setVisibility(GONE);
      vImage2.setVisibility(GONE);
      if (size > 0) {
        vImage0.setVisibility(VISIBLE);
        vImage0.load(images.get(0).thumbnail);
        imageFiles.add(images.get(0).file);
        imageThumbnails.add(images.get(0).thumbnail);
      }
      if (size > 1) {
        vImage1.setVisibility(VISIBLE);
        vImage1.load(images.get(1).thumbnail);
        imageFiles.add(images.get(1).file);
        imageThumbnails.add(images.get(1).thumbnail);
      }
      if (size > 2) {
        vImage2.setVisibility(VISIBLE);
        vImage2.load(images.get(2).thumbnail);
        imageFiles.add(images.get(2).file);
        imageThumbnails.add(images.get(2).thumbnail);
      }
    }
  }

  @Override
  public void bind(VoiceLive data) {
    // A null item leaves the row showing its previous content.
    if (data != null) {
      this.voiceLive = data;
      tvContent.setText(data.title);
      setImages(data.images);
      ivComment.setText(UnitConversion.conversion10K(data.comment_count));
      // The player is bound even when hidden because isShow returns false.
      vVoicePlay.setVisibility(data.isShow() ? VISIBLE : GONE);
      vVoicePlay.bind(data);
    }
  }

  @OnClick(R.id.iv_comment)
  void onClickComment() {
    CommentInputView.InputBuild build = new CommentInputView.InputBuild();
    // The detail screen receives this build, with isSoftInputStatus set, along with the post id.
    build.isSoftInputStatus = true;
    getContext().startActivity(VoiceLiveDetailActivity.getIntent(getContext(), voiceLive.id, build));
  }

  @OnClick(R.id.iv_delete)
  void onClickDelete() {
    // Deletion happens only after the user confirms with the dialog's right button.
    BiAlertDialog.create(getContext())
      .setContent(R.string.delete_hint)
      .setRightButtonClicklistener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          deleteVoice();
        }
      }).show();
  }

  @Override
  public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
    return false;
  }

  @Override
  public void onDataSuccess(DataMiner dataMiner) {
    // MyVoiceLiveActivity responds to this event by refreshing the whole list, which removes the
    // deleted row.
    EventBus.getDefault().post(new UpdateVoiceLive());
  }

  @OnClick({R.id.v_image_0, R.id.v_image_1, R.id.v_image_2})
  void toPreviewImage(View view) {
    // Maps the clicked view's id to its position in imageFiles; 0 is the default and covers
    // v_image_0.
    int index = 0;
    if (view.getId() == R.id.v_image_1) {
      index = 1;
    } else if (view.getId() == R.id.v_image_2) {
      index = 2;
    }
    // The scale-up animation starts from the tapped view's centre at zero size; for example, a
    // 200×120 view grows from (100, 60).
    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, view
      .getWidth() / 2, view.getHeight() / 2, 0, 0);
    ActivityCompat.startActivity(getContext(),
      PreviewImageActivity.getIntent(getContext(), imageFiles, imageThumbnails, index),
      optionsCompat.toBundle());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateComment(UpdateCommentEvent commentEvent) {
    // Only events for this row's post that carry a non-negative count update the stored count and
    // the label; a count of -1 is ignored.
    if (TextUtils.equals(commentEvent.subid,voiceLive.id)
      && commentEvent.count >=0){
      voiceLive.comment_count = commentEvent.count;
      ivComment.setText(UnitConversion.conversion10K(voiceLive.comment_count));
    }
  }
}
