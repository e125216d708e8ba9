/*
 * Renders each VoiceLive as a VoiceLiveView. onCreateDataViewHolder builds a full-width,
 * wrap-height view on the common background, and onBindDataViewHolder hands the item to that view.
 * Row clicks are not handled here; DynamicList and VoiceLiveList each set their own listener.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bin.common.model.VoiceLive;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;

public class VoiceLiveAdapter extends RecyclerViewBaseAdapter<VoiceLive, SimpleViewHolder> {
  @Override
  protected void onBindDataViewHolder(SimpleViewHolder viewHolder, VoiceLive voiceLive, int index) {
    // The cast holds because onCreateDataViewHolder always builds a VoiceLiveView.
    VoiceLiveView view = (VoiceLiveView) viewHolder.itemView;
    view.bind(voiceLive);
  }

  @Override
  protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
    VoiceLiveView liveView = new VoiceLiveView(parent.getContext());
    liveView.setBackgroundResource(R.color.common_bg);
    // RecyclerView.LayoutParams are needed because the holder's view is placed in a RecyclerView.
    liveView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    return new SimpleViewHolder(liveView);
  }
}
