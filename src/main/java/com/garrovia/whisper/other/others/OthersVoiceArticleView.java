/*
 * Shows two tabbed pages of one user's content, a voice-live list and an article list, with tab
 * titles read from a string array resource. initViewPager installs an adapter that builds each
 * page on demand, links the tab strip to the pager, then jumps to the requested page. The titles
 * are loaded in initView, so they are there before any title is asked for.
 */
package com.garrovia.whisper.other.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.ui.data.PTRListDataView;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.viewpager.BiViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.view.article.ArticleList;
import com.garrovia.whisper.home.view.voicelive.VoiceLiveList;

/**
 * 描述：他人声音和文章视图
 */
public class OthersVoiceArticleView extends LinearLayout {

    @BindView(R.id.view_pager)
    BiViewPager viewPager;
    @BindView(R.id.tab_layout)
    SmartTabLayout tabLayout;

    /**
     * Titles indexed by page position; the array needs at least two entries, or getPageTitle fails
     * for page 1.
     */
    private String[] tabTitles;

    public OthersVoiceArticleView(Context context) {
        super(context);
        initView(context, null);
    }

    public OthersVoiceArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.others_voice_article, this);
        ButterKnife.bind(this);
        tabTitles = getContext().getResources().getStringArray(R.array.others_tab_title);
    }

    /**
     * Each call installs a new adapter, so calling it again with another user id rebuilds both
     * pages for that user.
     */
    public void initViewPager(final String userId, int tabPos) {
        viewPager.setAdapter(new BasePagerAdapter() {
            @Override
            protected View createView(Context context, int position) {
                PTRListDataView list;
                // Position 0 is the voice-live list and every other position, here only 1, is the
                // article list; both have pull-to-refresh turned off.
                if (position == 0) {
                    VoiceLiveList voiceLiveList = new VoiceLiveList(context);
                    voiceLiveList.setUserId(userId);
                    voiceLiveList.setCanRefresh(false);
                    list = voiceLiveList;
                } else {
                    ArticleList articleList = new ArticleList(context);
                    articleList.setUserid(userId);
                    articleList.setCanRefresh(false);
                    list = articleList;
                }
                return list;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        // The tab strip is linked after the adapter is set, so it can read the page count and
        // titles.
        tabLayout.setViewPager(viewPager);
        // showPage runs last, once the adapter and the tabs are in place.
        viewPager.showPage(tabPos);
    }
}
