/*
 * An article list in which a long press on a row opens a bottom menu, and its first entry deletes
 * that article. The long-pressed position is saved, and the delete request is tagged with id 1001.
 * When that request succeeds, the row at the saved position is removed; every other result goes to
 * the base list. Only one position is kept, so a second long press before a delete finishes
 * overwrites it.
 */
package com.garrovia.whisper.my.view.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.widget.BottomMenu;
import com.bin.common.widget.MenuSelectView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.TaskUtil;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.Article;
import com.garrovia.whisper.home.service.ArticleDeleteService;
import com.garrovia.whisper.home.view.article.ArticleList;

/**
 * 我的文章列表
 */
public class MyArticleList extends ArticleList {
    /**
     * Menu labels, loaded from resources on the first long press and then reused.
     */
    private String[] menuItems;
    /**
     * Adapter position of the last long-pressed row; it is read when a delete succeeds.
     */
    private int longPressPosition;

    public MyArticleList(Context context) {
        this(context, null);
    }

    public MyArticleList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showMoreMenu(final String articleId) {
        if (menuItems == null) {
            menuItems = getContext().getResources().getStringArray(R.array.my_article_more);
        }
        BottomMenu.create(getContext(), menuItems, new MenuSelectView.OnMenuSelectItemListener() {
            @Override
            public void onIitemListener(View view, int position) {
                // Only the first entry acts; other positions do nothing here.
                if (position == 0) {
                    deleteArticle2(articleId);
                }
            }
        }).show();
    }

    private void deleteArticle2(String articleId) {
        // The list observes the request itself, and id 1001 lets onDataSuccess tell it apart from
        // results the base class handles.
        BiData.getMinerService(ArticleDeleteService.class).deleteArticle(articleId, this)
                .showLoading(getContext(), getContext().getString(R.string.loading_work_hard))
                .setId(1001)
                .work();
    }

    @Override
    protected RecyclerViewBaseAdapter<Article, ?> createAdapter() {
        // The base adapter is kept, and only the long-press listener is added.
        RecyclerViewBaseAdapter<Article, ?> adapter = super.createAdapter();
        adapter.setOnItemLongClickListener(new RecyclerViewBaseAdapter.OnItemLongClickListener<Article>() {
            @Override
            public void onItemLongClick(View view, final Article article, int position) {
                longPressPosition = position;
                showMoreMenu(article.id);
            }
        });
        return adapter;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        if (miner.getId() == 1001) {
            // Results arrive off the UI thread, so the row is removed there.
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.dataRemoveAndNotify(longPressPosition);
                }
            });
        } else {
            super.onDataSuccess(miner);
        }
    }
}
