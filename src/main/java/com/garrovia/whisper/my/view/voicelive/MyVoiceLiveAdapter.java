/*
 * Builds one MyVoiceLiveView per row, full width and content height, on the common background, and
 * binds each VoiceLive into it. The cast in onBindDataViewHolder relies on every holder coming
 * from onCreateDataViewHolder.
 */
package com.garrovia.whisper.my.view.voicelive;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bin.common.model.VoiceLive;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;

/**
 * 我的语音列表Adapter
 */
public class MyVoiceLiveAdapter extends RecyclerViewBaseAdapter<VoiceLive, SimpleViewHolder> {

  @Override
  protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
    MyVoiceLiveView voiceView = new MyVoiceLiveView(parent.getContext());
    voiceView.setBackgroundResource(R.color.common_bg);
    // RecyclerView.LayoutParams are used because the row becomes a direct child of the
    // RecyclerView.
    voiceView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView
      .LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    return new SimpleViewHolder(voiceView);
  }

  @Override
  protected void onBindDataViewHolder(SimpleViewHolder holder, VoiceLive data, int position) {
    ((MyVoiceLiveView) holder.itemView).bind(data);
  }
}
