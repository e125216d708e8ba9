/*
 * Loads suggested search tags from a remote service and shows them as clickable keywords. The view
 * starts hidden and begins a load as soon as it is built. Both observer callbacks post their work
 * to the UI thread. On success the view is revealed, the keyword layout is filled and any
 * registered CallData listener is told. On error the visibility is left unchanged, and the
 * listener receives the last loaded keywords, which are still null if no load has succeeded yet.
 */
package com.garrovia.whisper.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.widget.listener.OnKeyWordClickListener;
import com.bin.common.widget.search.SearchKeyWordLayout;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.imp.CallData;
import com.garrovia.whisper.search.service.SearchTagService;

import java.util.ArrayList;

public class SearchTag extends RelativeLayout implements DataMiner.DataMinerObserver {

    private TextView titleView;
    private SearchKeyWordLayout keyWordLayout;
    /**
     * 加载的标签
     */
    private ArrayList<String> keyWords;
    private CallData<ArrayList<String>> dataCallback;

    public SearchTag(Context context) {
        this(context, null);
    }

    public SearchTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        keyWordLayout = (SearchKeyWordLayout) findViewById(R.id.history_search_key_word_layout);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        inflate(context, R.layout.search_tags_view, this);
        initViews();
        // The view stays hidden until a load succeeds, so a failed first load never shows it.
        setVisibility(GONE);
        startLoad();
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataCallback != null) {
                    dataCallback.callData(keyWords);
                }
            }
        });
        return true;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        final SearchTagService.SearchTags searchTags = (SearchTagService.SearchTags) miner.getData();
        keyWords = searchTags.getResponseData();
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                keyWordLayout.setKeyWords(keyWords);
                if (dataCallback != null) {
                    dataCallback.callData(keyWords);
                }
            }
        });
    }

    /**
     * 通过这个接口回调标签数据是否被加载成功
     *
     * @param callDataLis
     */
    public void setCallData(CallData<ArrayList<String>> callDataLis) {
        // The first load starts in the constructor. A listener set afterwards hears about that
        // load only if the result is posted after this assignment, because the field is read when
        // the posted runnable runs.
        this.dataCallback = callDataLis;
    }

    public void setOnKeyWordClickListener(OnKeyWordClickListener onKeyWordClickListener) {
        keyWordLayout.setOnKeyWordClickListener(onKeyWordClickListener);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void startLoad() {
        // Each call issues a new request. SearchView calls this on every page show, so the tags
        // are refreshed each time.
        BiData.getMinerService(SearchTagService.class).searchTags(this).work();
    }

}
