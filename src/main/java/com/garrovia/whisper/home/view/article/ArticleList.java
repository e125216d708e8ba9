/*
 * A pull-to-refresh, paged list of one user's articles that also acts as a pager page. userId, set
 * by setUserid or startLoad(id), is read on every request; refresh fetches page 1 and further
 * loads use the page from the page meta. Rows are drawn by ArticleAdapter and a tap opens
 * ArticleActivity for the tapped article's id.
 */
package com.garrovia.whisper.home.view.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.viewpager.Page;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.model.Article;
import com.garrovia.whisper.home.service.ArticleListService;

import java.util.ArrayList;

public class ArticleList extends PTRListDataView<Article> implements Page {
    private String userId;

    public ArticleList(Context context) {
        this(context, null);
    }

    public ArticleList(Context context, AttributeSet attrs) {
        super(context, attrs);
        asList(0);
    }

    /**
     * Same paging rule as the article detail list: page 1 on refresh or without a BasePageMeta,
     * else the meta's page, with PAGE_COUNT_NORMAL items per page.
     */
    private DataMiner loadArticles(boolean isRefresh, DataMiner.DataMinerObserver dataMinerObserver) {
        PageMetaData pageMeta = getPageMetaData();

        int page = 1;
        if (isRefresh == false) {
            if (pageMeta instanceof BasePageMeta) {
                page = ((BasePageMeta) pageMeta).page;
            }
        }
        return BiData.getMinerService(ArticleListService.class).articleList(userId, page, PageMetaData.PAGE_COUNT_NORMAL, dataMinerObserver);
    }

    @Override
    protected RecyclerViewBaseAdapter<Article, ?> createAdapter() {
        ArticleAdapter adapter = new ArticleAdapter(getContext());
        adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<Article>() {
            @Override
            public void onItemClick(View v, Article data, int position) {
                getContext().startActivity(ArticleActivity.getIntent(getContext(), data.id));
            }
        });
        return adapter;
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        return loadArticles(true, observer);
    }

    @Override
    protected boolean hasMoreData(ArrayList<Article> list) {
        // More data is assumed only while a page comes back full; e.g. receiving fewer rows than
        // PAGE_COUNT_NORMAL stops further loads.
        return ListUtil.sizeOf(list) >= PageMetaData.PAGE_COUNT_NORMAL;
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        return loadArticles(false, observer);
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageInit() {
        // Loads with whatever userId is set at this point, so setUserid must be called before the
        // page is first initialised.
        startLoad();
    }

    @Override
    public void onPageShow() {
    }

    public void setUserid(String userid) {
        this.userId = userid;
    }

    /**
     * userId is stored before loading because the request reads it.
     */
    public void startLoad(String id) {
        userId = id;

        startLoad();
    }
}
