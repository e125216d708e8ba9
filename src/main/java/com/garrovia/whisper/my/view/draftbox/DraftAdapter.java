/*
 * Adapts locally stored VoiceLive drafts to a RecyclerView. Every row is a DraftVoiceLiveView
 * built in code. Binding a recycled row only hands it the new item, and the row redraws itself.
 */
package com.garrovia.whisper.my.view.draftbox;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bin.common.model.VoiceLive;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.SimpleViewHolder;
import com.garrovia.whisper.R;

public class DraftAdapter extends RecyclerViewBaseAdapter<VoiceLive, SimpleViewHolder> {

    @Override
    protected void onBindDataViewHolder(SimpleViewHolder holder, VoiceLive item, int position) {
        // This cast holds because onCreateDataViewHolder only ever creates DraftVoiceLiveView holders.
        DraftVoiceLiveView voiceLiveView = (DraftVoiceLiveView) holder.itemView;
        voiceLiveView.bind(item);
    }

    @Override
    protected SimpleViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        DraftVoiceLiveView voiceLiveView = new DraftVoiceLiveView(parent.getContext());
        // Full list width with wrap-content height lets each row grow to fit its title, its image
        // grid and the player.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        voiceLiveView.setBackgroundResource(R.color.common_bg);
        voiceLiveView.setLayoutParams(layoutParams);
        return new SimpleViewHolder(voiceLiveView);
    }

}
