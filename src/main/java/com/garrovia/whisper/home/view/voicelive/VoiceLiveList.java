/*
 * Shows a paged list of one user's voice lives loaded from VoiceLiveListService, acting as a Page
 * that starts loading on onPageInit. A refresh asks for page 1, and a load-more asks for the page
 * held in the current metadata. Tapping a row opens VoiceLiveDetailActivity directly, without a
 * login check. The user is chosen with setUserId, which does not load, or with startLoad(String),
 * which does.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.model.VoiceLive;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.viewpager.Page;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.service.VoiceLiveListService;

import java.util.ArrayList;

public class VoiceLiveList extends PTRListDataView<VoiceLive> implements Page {
  private String userId;

  public VoiceLiveList(Context context) {
    this(context, null);
  }

  public VoiceLiveList(Context context, AttributeSet attrs) {
    super(context, attrs);
    asList();
  }

  /**
   * A clean fetch always asks for page 1. Otherwise it sends the stored BasePageMeta's page as it
   * stands, falling back to 1 when there is no metadata or it is of another type.
   */
  private DataMiner fetchPage(boolean cleanFetch, DataMiner.DataMinerObserver ob) {
    PageMetaData page = getPageMetaData();
    int fetchPage =
        cleanFetch ? 1 : (page != null && page instanceof BasePageMeta) ? ((BasePageMeta) page).page : 1;
    return BiData.getMinerService(VoiceLiveListService.class)
        .voiceLiveList(userId, fetchPage, PageMetaData.PAGE_COUNT_NORMAL, ob);
  }

  @Override
  protected RecyclerViewBaseAdapter<VoiceLive, ?> createAdapter() {
    VoiceLiveAdapter adapter = new VoiceLiveAdapter();
    adapter.setOnItemClickListener(
        new RecyclerViewBaseAdapter.OnItemClickListener<VoiceLive>() {
          @Override
          public void onItemClick(View view, VoiceLive data, int position) {
            Intent intent = VoiceLiveDetailActivity.getIntent(getContext(), data.id);
            getContext().startActivity(intent);
          }
        });
    return adapter;
  }

  @Override
  protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver ob) {
    return fetchPage(true, ob);
  }

  @Override
  protected DataMiner createDataMiner(DataMiner.DataMinerObserver ob) {
    return fetchPage(false, ob);
  }

  @Override
  protected boolean hasMoreData(ArrayList<VoiceLive> data) {
    // With a page size of 20, a page of 19 items stops paging, while 20 items allow one more
    // request.
    return ListUtil.sizeOf(data) >= PageMetaData.PAGE_COUNT_NORMAL;
  }

  /**
   * Only stores the id. It must be called before onPageInit for that first load to use it.
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public void onPageInit() {
    // Loads with whatever userId has been set so far, which is null if none was.
    startLoad();
  }

  @Override
  public void onPageShow() {

  }

  @Override
  public void onPageHide() {

  }

  public void startLoad(String userId) {
    // The id is stored before startLoad so that fetchPage sends it.
    this.userId = userId;
    startLoad();
  }
}
