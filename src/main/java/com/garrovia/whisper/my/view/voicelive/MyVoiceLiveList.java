/*
 * A VoiceLiveList that calls asList in its constructor and supplies MyVoiceLiveAdapter, so each
 * row is a MyVoiceLiveView. Tapping a row opens VoiceLiveDetailActivity for that item's id.
 * Loading and refreshing are inherited from VoiceLiveList.
 */
package com.garrovia.whisper.my.view.voicelive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.model.VoiceLive;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveDetailActivity;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveList;

/**
 * 我的语音 list
 *
 */
public class MyVoiceLiveList extends VoiceLiveList{

  public MyVoiceLiveList(Context context) {
    this(context, null);
  }

  public MyVoiceLiveList(Context context, AttributeSet attrs) {
    super(context, attrs);
    asList();
  }

  @Override
  protected RecyclerViewBaseAdapter<VoiceLive, ?> createAdapter() {
    MyVoiceLiveAdapter adapter = new MyVoiceLiveAdapter();
    adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<VoiceLive>() {
      @Override
      public void onItemClick(View contentView, VoiceLive item, int position) {
        // The list's own context starts the detail screen, and only the item's id is passed on.
        getContext().startActivity(VoiceLiveDetailActivity.getIntent(getContext(), item.id));
      }
    });
    return adapter;
  }

}
