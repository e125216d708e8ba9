/*
 * Shows one article: the id from the launch intent is kept, the layout is inflated and bound, and
 * the detail view is told to load that id. getIntent and readIntent share the "id" extra key, so
 * the two must change together.
 */
package com.garrovia.whisper.home.view.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.activity.BaseActivity;
import com.bin.common.activity.titlebar.TitleBar;
import com.garrovia.whisper.R;

public class ArticleActivity extends BaseActivity {
    @BindView(R.id.v_title_bar)
    TitleBar vTitleBar;
    @BindView(R.id.v_article_list)
    ArticleDetail vArticleDetail;

    private String articleId;

    public static Intent getIntent(Context context, String id) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        this.articleId = intent.getStringExtra("id");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // Bind after setContentView: the views are found in the inflated layout, so binding
        // earlier fails on the missing views.
        ButterKnife.bind(this, this);

        vTitleBar.showLine(false);

        vArticleDetail.startLoad(articleId);
    }
}
