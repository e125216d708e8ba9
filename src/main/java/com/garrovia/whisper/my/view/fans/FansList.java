/*
 * Loads a user's followers page by page into a pull-to-refresh list of User rows. startLoad stores
 * the user id and starts the base load, which then asks for refresh or load-more miners. Both are
 * built by requestFans, which calls the fans service with the id, a page number and the normal
 * page size. hasMoreData decides whether paging goes on, and tapping a row opens that user's
 * profile.
 */
package com.garrovia.whisper.my.view.fans;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.model.User;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.BasePageMeta;
import com.bin.data.entity.PageMetaData;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.ListUtil;
import com.garrovia.whisper.my.service.FansListService;
import com.garrovia.whisper.other.others.OthersActivity;

import java.util.ArrayList;

public class FansList extends PTRListDataView<User> {

    private String userId;

    public FansList(Context context) {
        this(context, null);
    }

    public FansList(Context context, AttributeSet attrs) {
        super(context, attrs);
        asList();
    }

    /**
     * For a load-more, the page number comes from the current page metadata when it is a
     * BasePageMeta; with no such metadata the request falls back to page 1.
     */
    private DataMiner requestFans(boolean refresh, DataMiner.DataMinerObserver observer) {
        PageMetaData pmd = getPageMetaData();
        // a refresh starts from page 1; page size is 20
        int page = !refresh && pmd != null && pmd instanceof BasePageMeta ?
                ((BasePageMeta) pmd).page : 1;
        return BiData.getMinerService(FansListService.class).fans(userId, page, PageMetaData.PAGE_COUNT_NORMAL, observer);
    }

    @Override
    protected RecyclerViewBaseAdapter<User, ?> createAdapter() {
        FansAdapter fansAdapter = new FansAdapter(getContext());
        fansAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<User>() {
            @Override
            public void onItemClick(View view, User user, int position) {
                // String.valueOf turns the id into the string form that the profile intent takes.
                getContext().startActivity(OthersActivity.getIntent(getContext(), String.valueOf(user.id)));
            }
        });
        return fansAdapter;
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver dataMinerObserver) {
        return requestFans(true, dataMinerObserver);
    }

    @Override
    protected boolean hasMoreData(ArrayList<User> list) {
        // A page with fewer rows than the requested size counts as the last one. For example, 7
        // rows returned stop further loading, while a full page keeps it going.
        return ListUtil.sizeOf(list) >= PageMetaData.PAGE_COUNT_NORMAL;
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver dataMinerObserver) {
        return requestFans(false, dataMinerObserver);
    }

    /**
     * Stores the id before the base load starts, so both miners send it.
     */
    public void startLoad(String userId) {
        this.userId = userId;
        startLoad();
    }

}
