/*
 * Pages through one of two comment lists. A pull-to-refresh always asks for page 1, and a
 * load-more asks for the page the list's page data holds. The atMe flag, fixed in the constructor,
 * picks which of the two service calls each request uses. The list first loads when the pager
 * first shows this page.
 */
package com.garrovia.whisper.news;

import android.content.Context;

import com.bin.common.loadingview.LoadingManager;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.LoadingView;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.viewpager.Page;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.model.Comment;
import com.garrovia.whisper.home.view.comment.CommentAdapter;
import com.garrovia.whisper.news.service.NewsCommentListService;

import java.util.ArrayList;

/**
 * Pager page listing the comments on my posts, or with atMe the comments that @ me, 20 a page.
 */
public class NewsCommentList extends PTRListDataView<Comment> implements Page {

    /**
     * Picks the endpoint: true asks for comments that @ me, false for comments on my posts.
     */
    private final boolean atMe;

    public NewsCommentList(Context context, boolean atMe) {
        super(context, null);
        this.atMe = atMe;
        asList();
    }

    /**
     * A clean fetch always asks for page 1. Otherwise it asks for the page field of the current
     * page data, taken as it stands. Page data that is not a BasePageMeta falls back to page 1.
     */
    private DataMiner fetchPage(boolean cleanFetch, DataMiner.DataMinerObserver ob) {
        PageMetaData page = getPageMetaData();
        int fetchPage = cleanFetch ? 1 : page instanceof BasePageMeta ? ((BasePageMeta) page).page : 1;
        NewsCommentListService service = BiData.getMinerService(NewsCommentListService.class);
        return atMe ? service.commentAtMe(fetchPage, PageMetaData.PAGE_COUNT_NORMAL, ob) : service.commentMy(fetchPage, PageMetaData.PAGE_COUNT_NORMAL, ob);
    }

    @Override
    protected RecyclerViewBaseAdapter<Comment, ?> createAdapter() {
        return new CommentAdapter(getContext());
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
    protected LoadingView createDefaultLoadingView(Context context) {
        return LoadingManager.createLoadingView(context);
    }

    /**
     * Only a full page counts as having more to load. With 20 a page, 20 comments allow another
     * load-more, while 19 end paging.
     */
    @Override
    protected boolean hasMoreData(ArrayList<Comment> data) {
        return ListUtil.sizeOf(data) >= PageMetaData.PAGE_COUNT_NORMAL;
    }

    /**
     * Nothing loads until the pager first shows this page, so the tab left unshown never makes a
     * request.
     */
    @Override
    public void onPageInit() {
        startLoad();
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }
}
