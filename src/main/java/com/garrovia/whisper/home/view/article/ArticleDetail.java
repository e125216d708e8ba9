/*
 * A pull-to-refresh list for one article: one header shows the article's details, and the rows
 * below are that article's voice lives, fetched a page at a time. The header miner and the list
 * miners all read articleId, so startLoad(id) sets it before starting. A refresh asks for page 1,
 * a further load asks for the page held in the page meta, and tapping a row opens that voice
 * live's detail screen.
 */
package com.garrovia.whisper.home.view.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.model.VoiceLive;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.DataMinerGroup;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.PTRHeaderListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.service.ArticleDetailService;
import com.garrovia.whisper.home.service.ArticleVoiceLiveListService;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveAdapter;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveDetailActivity;

import java.util.ArrayList;

public class ArticleDetail extends PTRHeaderListDataView<VoiceLive> {

    private String articleId;

    public ArticleDetail(Context context) {
        this(context, null);
    }

    public ArticleDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        asList();
    }

    /**
     * Page is 1 on refresh, or when the page meta is not a BasePageMeta; otherwise it is whatever
     * page that meta holds. Page size is always PAGE_COUNT_NORMAL.
     */
    private DataMiner loadVoiceLives(boolean isRefresh, DataMiner.DataMinerObserver dataMinerObserver) {
        PageMetaData pageMeta = getPageMetaData();

        int page = 1;
        if (isRefresh == false) {
            if (pageMeta instanceof BasePageMeta) {
                page = ((BasePageMeta) pageMeta).page;
            }
        }
        return BiData.getMinerService(ArticleVoiceLiveListService.class)
                .articleVoiceLiveList(articleId, page, PageMetaData.PAGE_COUNT_NORMAL, dataMinerObserver);
    }

    @Override
    protected View createHeaderView(int headerCount) {
        return new ArticleInfoView(getContext());
    }

    @Override
    protected DataMiner createHeaderMiner(int headerCount, DataMiner.DataMinerObserver observer) {
        return BiData.getMinerService(ArticleDetailService.class).articleDetail(articleId, observer);
    }

    /**
     * The list that follows the header starts from page 1, the same as a refresh.
     */
    @Override
    protected DataMiner createDependentMiner(DataMiner parent, DataMiner.DataMinerObserver observer) {
        return loadVoiceLives(true, observer);
    }

    @Override
    protected void bindHeaderView(int index, View headerView, DataMinerGroup datas) {
        if (headerView instanceof ArticleInfoView) {
            // The data at index is cast to ArticleEntity, so the header miner must be the
            // article-detail request; any other result type throws ClassCastException.
            ArticleDetailService.ArticleEntity entity = (ArticleDetailService.ArticleEntity) datas.getData(index);
            ((ArticleInfoView) headerView).bind(entity.getResponseData());
        }
    }

    @Override
    protected RecyclerViewBaseAdapter<VoiceLive, ?> createBaseAdapter() {
        VoiceLiveAdapter voiceLiveAdapter = new VoiceLiveAdapter();
        voiceLiveAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<VoiceLive>() {
            @Override
            public void onItemClick(View v, VoiceLive data, int position) {
                getContext().startActivity(VoiceLiveDetailActivity.getIntent(getContext(), data.id));
            }
        });
        return voiceLiveAdapter;
    }

    @Override
    protected boolean hasMoreData(ArrayList<VoiceLive> list) {
        // A page shorter than PAGE_COUNT_NORMAL means the last page was reached; a full one allows
        // another load, even if that load then returns nothing.
        return ListUtil.sizeOf(list) >= PageMetaData.PAGE_COUNT_NORMAL;
    }

    @Override
    protected DataMiner createListMiner(DataMiner.DataMinerObserver observer) {
        return loadVoiceLives(false, observer);
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    public void startLoad(String id) {
        articleId = id;

        startLoad();
    }
}
