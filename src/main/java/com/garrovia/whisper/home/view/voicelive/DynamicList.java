/*
 * Shows a paged list of voice lives for the current type id, with a DynamicHead banner added as
 * the adapter's header. A refresh reloads the banner and asks for page 1, and a load-more asks for
 * the page held in the current page metadata. Tapping a row opens VoiceLiveDetailActivity only
 * through the login check. Calling startLoad(typeId) sets the type first; until then typeId stays
 * "0".
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.loadingview.LoadingManager;
import com.bin.common.model.VoiceLive;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.LoadingView;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.service.DynamicListService;
import com.garrovia.whisper.user.LoginManager;

import java.util.ArrayList;

/**
 * Pull-to-refresh list of voice lives for one type id, with the banner as a header row. Pages
 * are requested 20 items at a time.
 */
public class DynamicList extends PTRListDataView<VoiceLive> {
  private String typeId = "0";

  public DynamicList(Context context) {
    this(context, null);
  }

  public DynamicList(Context context, AttributeSet attrs) {
    super(context, attrs);
    asList();
  }

  /**
   * A clean fetch always asks for page 1. Otherwise it sends the page field of the stored
   * BasePageMeta as it stands, without adding one, and falls back to page 1 when there is no
   * metadata or it is of another type.
   */
  private DataMiner fetchPage(boolean cleanFetch, DataMiner.DataMinerObserver ob) {
    PageMetaData page = getPageMetaData();
    int fetchPage =
        cleanFetch ? 1 : (page != null && page instanceof BasePageMeta) ? ((BasePageMeta) page).page : 1;
    return BiData.getMinerService(DynamicListService.class)
        .dynamic(typeId, fetchPage, PageMetaData.PAGE_COUNT_NORMAL, ob);
  }

  /**
   * Set in createAdapter and used by createRefreshMiner, so the adapter must be created before the
   * first refresh, or head is still null there.
   */
  private DynamicHead head;

  @Override
  protected RecyclerViewBaseAdapter<VoiceLive, ?> createAdapter() {
    head = new DynamicHead(getContext());
    // Banner header is half the screen width tall
    RecyclerView.LayoutParams lp =
        new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtil.getScreenWidth(getContext()) >> 1);
    // For a screen 1080 px wide, the shift by one gives a header 540 px tall.
    head.setLayoutParams(lp);
    VoiceLiveAdapter adapter = new VoiceLiveAdapter();
    adapter.setOnItemClickListener(
        new RecyclerViewBaseAdapter.OnItemClickListener<VoiceLive>() {
          @Override
          public void onItemClick(View view, final VoiceLive data, int position) {
            // The intent is built inside the runnable, so the detail screen opens only when
            // executeAfterLogin runs it.
            LoginManager.executeAfterLogin(
                getContext(),
                new Runnable() {
                  @Override
                  public void run() {
                    Intent intent = VoiceLiveDetailActivity.getIntent(getContext(), data.id);
                    getContext().startActivity(intent);
                  }
                });
          }
        });
    adapter.addHeaderView(head);
    return adapter;
  }

  @Override
  protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver ob) {
    // A pull-to-refresh reloads the banner as well as the first page of the list.
    head.startLoad();
    return fetchPage(true, ob);
  }

  @Override
  protected LoadingView createDefaultLoadingView(Context context) {
    return LoadingManager.createLoadingView(context);
  }

  @Override
  protected boolean hasMoreData(ArrayList<VoiceLive> data) {
    // A page shorter than PAGE_COUNT_NORMAL marks the end. With a page size of 20, 19 items stop
    // paging, but exactly 20 items still allow one more request, even if that request comes back
    // empty.
    return ListUtil.sizeOf(data) >= PageMetaData.PAGE_COUNT_NORMAL;
  }

  @Override
  protected DataMiner createDataMiner(DataMiner.DataMinerObserver ob) {
    return fetchPage(false, ob);
  }

  public void startLoad(String typeId) {
    // The id is stored before startLoad so that fetchPage sends the new type.
    this.typeId = typeId;
    startLoad();
  }
}
