/*
 * Renders the voice section of the search results as a vertical recycler list of VoiceLive item
 * views, each full width and as tall as its content. Tapping an item opens that voice's detail
 * screen by its id. The "more" control is hidden and its click handler is empty.
 */
package com.garrovia.whisper.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bin.common.model.VoiceLive;
import com.bin.ui.data.Bindable;
import com.bin.ui.recyclerview.BiRecyclerView;
import com.bin.ui.recyclerview.RecyclerViewUtil;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveDetailActivity;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveView;
import com.garrovia.whisper.widget.section.Section;
import com.garrovia.whisper.widget.section.SectionModel;

public class SearchVoiceSectionList extends Section<VoiceLive> {
    public SearchVoiceSectionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMoreVisibility(GONE);
    }

    @Override
    protected void onMoreClick(SectionModel<VoiceLive> data) {

    }


    @Override
    protected void onItemClick2(VoiceLive data) {
        // The voice id is passed as it is, while the user section converts its id to a string.
        getContext().startActivity(VoiceLiveDetailActivity.getIntent(getContext(), data.id));
    }


    @Override
    protected Bindable<VoiceLive> createItemView() {
        return new VoiceLiveView(getContext());
    }

    @Override
    public ViewGroup.LayoutParams createParams() {
        // Recycler-specific params are returned because the items live in a RecyclerView, not in a
        // plain layout.
        return new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initListType(BiRecyclerView list) {
        RecyclerViewUtil.asList(list);
    }
}
