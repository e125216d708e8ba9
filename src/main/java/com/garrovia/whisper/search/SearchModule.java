/*
 * Adds the search screen to the module system and builds the SearchView whose search bar later
 * handles the back key.
 */
package com.garrovia.whisper.search;

import android.content.Context;
import android.view.View;

import com.bin.common.module.Module;
import com.garrovia.whisper.R;

public class SearchModule extends Module {
    private SearchView searchView;

    @Override
    public int getIcon() {
        return R.drawable.selector_search;
    }

    @Override
    public String getName() {
        return "搜索";
    }

    @Override
    public View createView(Context context) {
        searchView = new SearchView(context);
        return searchView;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open search-bar animation and consumes the press. Otherwise, or
        // before createView has run, the base module handles it.
        if (searchView != null && searchView.searchAniView.isAnimationOpen()) {
            searchView.searchAniView.closeAnimation();
            return true;
        }

        return super.onBackPressed();
    }
}
