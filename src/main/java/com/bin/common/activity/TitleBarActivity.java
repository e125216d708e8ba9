package com.bin.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;

/**
 * Activity with a TitleBar above its content. setContentView fills the area below the bar. The
 * menu is built once, after onCreate, from onCreateMenu; taps on its items reach onMenuSelected.
 * The bar's back button goes through onBackPressed, so handleBack can consume it.
 */
public abstract class TitleBarActivity extends BaseActivity implements TitleBar.OnMenuSelectedListener {

    private TitleBar titleBar;
    private FrameLayout contentView;

    /**
     * Builds the bar and the content area on first use, so subclasses may set up the bar before
     * or after setContentView.
     */
    private void ensureTitleBar() {
        if (titleBar != null) {
            return;
        }
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this, null);
        titleBar.setOnMenuSelectedListener(this);
        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                TitleBar.getTitleBarHeight(this)));
        contentView = new FrameLayout(this);
        rootView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(rootView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TitleBarMenu menu = new TitleBarMenu(this);
        onCreateMenu(menu);
        getTitleBar().setMenu(menu);
        getTitleBar().invalidateMenus();
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureTitleBar();
        contentView.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentView, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureTitleBar();
        contentView.removeAllViews();
        contentView.addView(view, params);
    }

    public TitleBar getTitleBar() {
        ensureTitleBar();
        return titleBar;
    }

    /**
     * Also reached through setTitle(int).
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getTitleBar().setTitle(title);
    }

    public void setBackIcon(int resId) {
        getTitleBar().setBackIcon(resId);
    }

    public void showTitleBarDivider(boolean show) {
        getTitleBar().showLine(show);
    }

    /**
     * Side of a square menu item: the bar height.
     */
    public int getMenuItemSize() {
        return TitleBar.getTitleBarHeight(this);
    }

    /**
     * Params for a view added to the menu with TitleBarMenu.add(View).
     */
    public ViewGroup.LayoutParams createMenuLayoutParams(int width, int height) {
        return TitleBar.createCustomViewLayoutParam(width, height);
    }

    /**
     * Add the menu items here; the bar shows them after this returns.
     */
    public void onCreateMenu(TitleBarMenu menu) {

    }

    @Override
    public void onMenuSelected(TitleBarMenuItem item) {

    }
}
