package com.garrovia.whisper.news;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.viewpager.BiViewPager;
import com.bin.ui.viewpager.Page;
import com.garrovia.whisper.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * News page: a title bar and two tabs, comments on my posts (0) and comments that @ me (1). The
 * lists are built when the page is first shown, and each loads when its tab is first shown.
 */
public class NewsView extends LinearLayout implements Page {

    public NewsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.main_news, this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.v_title_bar);
        titleBar.setTitle(R.string.main_news_title);
        titleBar.showBack(false);
    }

    @Override
    public void onPageInit() {
        final String[] titles = getResources().getStringArray(R.array.news_tab_title);
        BiViewPager viewPager = (BiViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new BasePagerAdapter() {
            @Override
            protected View createView(Context context, int position) {
                return new NewsCommentList(context, position == 1);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((SmartTabLayout) findViewById(R.id.tab_layout)).setViewPager(viewPager);
        viewPager.showPage(0);
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }
}
