/*
 * Shows the comments of one voice live in a pull-to-refresh list, headed by one VoiceLiveView. The
 * header's data comes from VoiceLiveDetailService. createDependentMiner then asks
 * CommentListService for the first page of comments, and createListMiner loads later pages.
 * bindHeaderView binds the loaded detail into the header and passes it on to the callback set
 * through setCallData. Every request sends liveId, so startLoad(String) has to set it before
 * loading.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.loadingview.LoadingManager;
import com.bin.common.model.VoiceLive;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.DataMinerGroup;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.LoadingView;
import com.bin.ui.data.PTRHeaderListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.ListUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.Comment;
import com.garrovia.whisper.home.service.CommentListService;
import com.garrovia.whisper.home.service.VoiceLiveDetailService;
import com.garrovia.whisper.home.view.comment.CommentAdapter;
import com.garrovia.whisper.imp.CallData;

import java.util.ArrayList;

public class VoiceLiveDetailView extends PTRHeaderListDataView<Comment> {
  /**
   * Null until startLoad(String) sets it.
   */
  private String liveId;
  private CallData<VoiceLive> liveCallback;

  public VoiceLiveDetailView(Context context) {
    this(context, null);
  }

  public VoiceLiveDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
    asList(0);
  }

  /**
   * A clean fetch always asks for page 1. Otherwise it sends the stored BasePageMeta's page as it
   * stands, falling back to 1 when there is no metadata or it is of another type.
   */
  private DataMiner fetchPage(boolean cleanFetch, DataMiner.DataMinerObserver ob) {
    PageMetaData page = getPageMetaData();
    int fetchPage =
        cleanFetch ? 1 : (page != null && page instanceof BasePageMeta) ? ((BasePageMeta) page).page : 1;
    return BiData.getMinerService(CommentListService.class)
        .commentDynamic(liveId, fetchPage, PageMetaData.PAGE_COUNT_NORMAL, ob);
  }

  @Override
  protected View createHeaderView(int index) {
    VoiceLiveView voiceLiveView = new VoiceLiveView(getContext());
    RecyclerView.LayoutParams layoutParams =
        new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    voiceLiveView.setBackgroundResource(R.color.common_bg);
    voiceLiveView.setLayoutParams(layoutParams);
    return voiceLiveView;
  }

  @Override
  protected DataMiner createHeaderMiner(int index, DataMiner.DataMinerObserver observer) {
    return BiData.getMinerService(VoiceLiveDetailService.class).voiceLiveDetail(liveId, observer);
  }

  @Override
  protected DataMiner createDependentMiner(DataMiner dataMiner, DataMiner.DataMinerObserver ob) {
    // The header's miner is not used here; this always asks for the first page of comments.
    return fetchPage(true, ob);
  }

  @Override
  protected void bindHeaderView(int index, View view, DataMinerGroup group) {
    if (view instanceof VoiceLiveView) {
      // Miner 0 of the group is the detail request from createHeaderMiner, so its data is cast to
      // VoiceLiveEntity.
      VoiceLiveDetailService.VoiceLiveEntity data =
          (VoiceLiveDetailService.VoiceLiveEntity) group.getDataMiner(0).getData();
      ((VoiceLiveView) view).bind(data.getResponseData());
      // The callback is optional; without it the header binds without notifying anyone. It runs
      // again on every reload.
      if (liveCallback != null) {
        liveCallback.callData(data.getResponseData());
      }
    }
  }

  @Override
  protected RecyclerViewBaseAdapter<Comment, ?> createBaseAdapter() {
    return new CommentAdapter(getContext());
  }

  @Override
  protected boolean hasMoreData(ArrayList<Comment> data) {
    // A page shorter than PAGE_COUNT_NORMAL ends paging; a page of exactly that size allows one
    // more request.
    return ListUtil.sizeOf(data) >= PageMetaData.PAGE_COUNT_NORMAL;
  }

  @Override
  protected LoadingView createLoadingView(Context context) {
    // This view appears when there are no comments, showing the not_comment text and the
    // empty-state image.
    return LoadingManager.createLoadingView(
        context, context.getString(R.string.not_comment), R.mipmap.ic_default_empty);
  }

  @Override
  protected int getHeaderCount() {
    return 1;
  }

  @Override
  protected DataMiner createListMiner(DataMiner.DataMinerObserver ob) {
    return fetchPage(false, ob);
  }

  public void startLoad(String dynamicId) {
    this.liveId = dynamicId;
    startLoad();
  }

  /**
   * Called on every header bind, not only the first, so the callback should tolerate repeated
   * calls.
   */
  public void setCallData(CallData<VoiceLive> liveCallback) {
    this.liveCallback = liveCallback;
  }
}
