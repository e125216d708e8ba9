/*
 * Shows stored search history as clickable chips under a title with a clear button, and starts
 * hidden. initHistory records the history key and loads the list through a DataMiner local job
 * with this view as observer. A non-empty result is shown on the UI thread and passed to CallData.
 * Adding or clicking a keyword adds a chip if one is missing and rewrites storage in the
 * background, and a click also forwards the keyword to the outer listener. initHistory must set
 * the history key before adding or clearing relies on it.
 */
package com.bin.common.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.R;
import com.bin.common.widget.dialog.BiAlertDialog;
import com.bin.common.widget.listener.OnKeyWordClickListener;
import com.bin.data.DataMiner;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;

import java.util.ArrayList;

/**
 * 搜索关键字
 */
public class SearchKeyView extends RelativeLayout implements OnKeyWordClickListener, DataMiner.DataMinerObserver {

    private OnKeyWordClickListener keyWordClickListener;
    private TextView               titleView;
    private ImageView              cleanIcon;
    private SearchKeyWordLayout    keyWordLayout;
    private String                 historyKey;
    /**
     * Holds the result of the last load. addKeyWord and the clear button don't update it, so
     * getHistories can differ from the chips on screen.
     */
    private ArrayList<String>      histories;
    /**
     * Optional receiver of load results and of the clear event; every use checks it for null.
     */
    private CallData               callData;

    public SearchKeyView(Context context) {
        super(context);
        init(context, null);
    }

    public SearchKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        cleanIcon = (ImageView) findViewById(R.id.btn_clean_up);
        keyWordLayout = (SearchKeyWordLayout) findViewById(R.id.history_search_key_word_layout);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.search_key_view, this);
        findViews();
        // The view stays hidden until history is loaded or a keyword is added.
        setVisibility(View.GONE);
        keyWordLayout.setOnKeyWordClickListener(this);

        // After confirmation, storage and the chips are cleared, the view is hidden, and only then
        // is callData told about the deletion.
        findViewById(R.id.btn_clean_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BiAlertDialog.create(getContext())
                        .setContent("确认删除全部历史搜索？")
                        .setRightButtonClicklistener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SearchHistoryUtil.clean(historyKey);
                                keyWordLayout.removeAllViews();
                                setVisibility(View.GONE);
                                if (null != callData) {
                                    callData.deleteData();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    private void showHistories(ArrayList<String> histories) {
        keyWordLayout.setKeyWords(histories);
        setVisibility(View.VISIBLE);
    }

    /**
     * Blank keywords are ignored. A keyword without a chip gets one appended to the end of the
     * layout right away, while storage puts the keyword first. Storage is written on a background
     * thread.
     */
    public void addKeyWord(final String keyWord) {
        if (!StringUtil.isBlank(keyWord)) {
            setVisibility(View.VISIBLE);
            keyWordLayout.addKeyWord(keyWord);
            TaskUtil.postOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    SearchHistoryUtil.addKeyWord(historyKey, keyWord);
                }
            });
        }
    }

    public ArrayList<String> getHistories() {
        return histories;
    }

    public void initHistory(String historyKey) {
        // The view is hidden first, so a blank key or an empty stored history leaves nothing
        // shown.
        setVisibility(View.GONE);
        if (StringUtil.isBlank(historyKey)) {
            return;
        }
        this.historyKey = historyKey;
        DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
        builder.localJob(new DataMiner.DataMinerLocalJob() {
            @Override
            public Object execute() {
                // When storage is blank this returns null, which reaches onDataSuccess and is
                // stored in histories.
                return SearchHistoryUtil.getKeyWords(SearchKeyView.this.historyKey);
            }
        }).observer(this).build().work();
    }

    @Override
    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
        if (null != callData){
            // A failed load is reported to callData as a null list, and the view stays hidden.
            callData.callData(null);
        }
        return true;
    }

    @Override
    public void onDataSuccess(DataMiner miner) {
        histories = (ArrayList<String>) miner.getData();
        // Only a non-empty result shows the chips and notifies callData; otherwise the view keeps
        // the hidden state set by initHistory.
        if (ListUtil.isNotEmpty(histories)) {
            // Chip views and the callData notification are handled on the UI thread.
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showHistories(histories);

                    if (null != callData){
                        callData.callData(histories);
                    }
                }
            });
        }
    }

    @Override
    public void onKeyWordClick(String keyWord) {
        // Clicking an existing chip adds no new chip, but it moves the keyword to the front of the
        // stored history.
        addKeyWord(keyWord);
        if (keyWordClickListener != null) {
            keyWordClickListener.onKeyWordClick(keyWord);
        }
    }

    public void setCallData(CallData callData){
        this.callData = callData;
    }

    public void setClaenIcon(int res) {
        cleanIcon.setImageResource(res);
    }

    public void setHint(String hint) {
        titleView.setText(hint);
    }

    public void setOnKeyWordClickListener(OnKeyWordClickListener listener) {
        this.keyWordClickListener = listener;
    }

    /**
     * callData receives the loaded list, or null after a failed load. deleteData runs after the
     * user confirms clearing, once storage is already cleared.
     */
    public interface CallData{
        void callData(ArrayList<String> histories);
        void deleteData();
    }
}
