/*
 * Shows a banner slideshow of actions loaded through BannelService and opens the action of
 * whichever slide is tapped. SimpleDataView drives it: createContentView builds the slider,
 * createMiner supplies the request, and bindData gets the slider back together with the loaded
 * list. Only actions that carry an image become slides, and a second list keeps slide positions
 * lined up with their actions. The slider's playback follows the hosting activity's pause and
 * resume.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.activity.BaseActivity;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.ui.data.SimpleDataView;
import com.bin.ui.widget.ImageSlider;
import com.bin.ui.widget.Slider;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.service.BannelService;
import com.garrovia.whisper.user.model.Action;
import com.garrovia.whisper.user.tool.ActionHelper;

import java.util.ArrayList;

public class DynamicHead extends SimpleDataView<ArrayList<Action>> {
  public DynamicHead(Context context) {
    this(context, null);
  }

  public DynamicHead(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The context is cast to BaseActivity to register the lifecycle listener, so this view must be
   * created with a BaseActivity context or the cast throws ClassCastException.
   */
  private ImageSlider createImageSlider() {
    final ImageSlider sliderImage = new ImageSlider(getContext());
    // RecyclerView.LayoutParams are used because DynamicList adds this view as a header row of its
    // RecyclerView adapter.
    sliderImage.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    sliderImage.setFocusable(true);
    sliderImage.setFocusableInTouchMode(true);
    sliderImage.setRatio(2f);
    // Pause and resume the slideshow together with the hosting activity
    ((BaseActivity) getContext())
        .addOnActivityLifeCycleChangeListener(
            new BaseActivity.OnActivityLifeCycleChangeListenerAdapter() {
              @Override
              public void onActivityResume() {
                sliderImage.resume();
              }

              @Override
              public void onActivityPause() {
                sliderImage.pause();
              }
            });
    return sliderImage;
  }

  @Override
  protected View createContentView(Context context) {
    return createImageSlider();
  }

  @Override
  protected DataMiner createMiner(DataMiner.DataMinerObserver ob) {
    return BiData.getMinerService(BannelService.class).bannel(ob);
  }

  @Override
  protected void bindData(View view, final ArrayList<Action> data) {
    ImageSlider sliderImage = (ImageSlider) view;
    int size = ListUtil.sizeOf(data);
    ArrayList<String> images = new ArrayList<>(size);
    // The actions of the slides, so slide n opens shown.get(n).
    final ArrayList<Action> shown = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      Action ac = data.get(i);
      // Actions without an image are skipped, so slide and data indices can differ: for data [a
      // with no image, b, c], images holds b and c, and tapping slide 0 opens b, not a.
      if (ac.image != null) {
        images.add(ac.image.file);
        shown.add(ac);
      }
    }
    sliderImage.setImages(images);
    sliderImage.setOnSlideClickListener(
        new Slider.OnSlideClickListener() {
          @Override
          public void onSlideClick(Slider slider, int position) {
            // The listener captures the shown list built in this call, so after a rebind taps
            // resolve against the new list.
            ActionHelper.openAction(getContext(), shown.get(position));
          }
        });
  }
}
