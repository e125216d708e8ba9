/*
 * Hosts the whole search page: a title bar whose custom title is an animated search box, the
 * search history, the suggested tags and the results list. Submitting the box, or tapping a
 * history or tag keyword, leads to search(), which puts the text in the box, shows the results
 * list and reloads it for that keyword. Submitted text is also added to history. When history or
 * tag data changes, or the box is cleared, updateKeyTagVisibility decides whether the block
 * holding history and tags is shown. Tags are reloaded each time the page is shown.
 */
package com.garrovia.whisper.search;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.widget.listener.OnKeyWordClickListener;
import com.bin.common.widget.search.SearchAniView;
import com.bin.common.widget.search.SearchKeyView;
import com.bin.common.widget.search.TextWatcherAdapter;
import com.bin.ui.viewpager.Page;
import com.bin.util.DensityUtil;
import com.bin.util.StringUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.imp.CallData;

import java.util.ArrayList;

public class SearchView extends LinearLayout implements Page {
    @BindView(R.id.v_title_bar)
    TitleBar vTitleBar;
    @BindView(R.id.v_search_list)
    SearchList vSearchList;
    @BindView(R.id.v_searchkey)
    SearchKeyView vSearchkey;
    @BindView(R.id.v_searchtag)
    SearchTag vSearchTag;

    @BindView(R.id.ll_hint)
    View llHint;
    @BindView(R.id.ll_key_tag)
    View llKeyTag;

    /**
     * Package-visible so that SearchModule can check and close its animation when back is pressed.
     */
    SearchAniView searchAniView;

    public SearchView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void initSearchBar() {
        searchAniView = new SearchAniView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // dip2px turns these dp paddings into pixels for the current screen density.
        int paddingLeft = DensityUtil.dip2px(getContext(), 10);
        int paddingRight = DensityUtil.dip2px(getContext(), 10);
        int paddingTop = DensityUtil.dip2px(getContext(), 5);
        int paddingBottom = DensityUtil.dip2px(getContext(), 6);
        searchAniView.setPadding(paddingLeft, paddingTop, paddingRight,
                paddingBottom);
        searchAniView.setLayoutParams(layoutParams);

        vTitleBar.setCustomTitle(searchAniView);
        vTitleBar.showBack(false);
        searchAniView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (StringUtil.isBlank(s.toString())) {
                    // When the box is cleared, the results list is shown only if history and tags
                    // are both gone. Otherwise it is hidden so the keyword block takes its place.
                    // The call also updates the block itself.
                    vSearchList.setVisibility(updateKeyTagVisibility() ? VISIBLE : GONE);
                }
            }
        });

        searchAniView.addEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString();
                search(text);
                vSearchkey.addKeyWord(text);
                // Returning true consumes the editor action for every action id, not only the
                // search key.
                return true;
            }
        });
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.main_search, this);
        // Binding must come after the inflate and before the init methods, because all of them use
        // the bound fields.
        ButterKnife.bind(this, this);
        initSearchBar();
        initHistory();
        initTags();
    }

    private void search(String text) {
        if (StringUtil.isNotBlank(text)) {
            searchAniView.setSearchContent(text);
            if (!vSearchList.isShown()) {
                vSearchList.setVisibility(VISIBLE);
            }
            // cleanAndReload stores the keyword before reloading, so the list requests this text.
            vSearchList.cleanAndReload(text);
        }
    }

    private void initTags() {
        vSearchTag.setOnKeyWordClickListener(new OnKeyWordClickListener() {
            @Override
            public void onKeyWordClick(String keyword) {
                search(keyword);
            }
        });
        vSearchTag.setCallData(new CallData<ArrayList<String>>() {
            @Override
            public void callData(ArrayList<String> keyWordDatas) {
                updateKeyTagVisibility();
            }
        });
    }

    private void initHistory() {
        vSearchkey.initHistory("COMPLEX_SEARCH_HISTORY");
        vSearchkey.setOnKeyWordClickListener(new OnKeyWordClickListener() {
            @Override
            public void onKeyWordClick(String keyword) {
                search(keyword);
            }
        });
        vSearchkey.setCallData(new SearchKeyView.CallData() {
            @Override
            public void callData(ArrayList<String> keyWordDatas) {
                updateKeyTagVisibility();
            }

            @Override
            public void deleteData() {
                updateKeyTagVisibility();
            }
        });
    }


    /**
     * Returns true when history and tags are both GONE, and then hides the keyword block. For
     * example, history GONE with tags VISIBLE gives false and keeps the block visible.
     */
    private boolean updateKeyTagVisibility() {
        boolean hidden = vSearchkey.getVisibility() == GONE
                && vSearchTag.getVisibility() == GONE;
        llKeyTag.setVisibility(hidden ? GONE : VISIBLE);
        return hidden;
    }

    @Override
    public void onPageInit() {

    }

    @Override
    public void onPageShow() {
        // Every show issues a new tag request. Its CallData then refreshes the keyword block's
        // visibility.
        vSearchTag.startLoad();
    }

    @Override
    public void onPageHide() {

    }
}
