/*
 * Hosts the profile header and the voice and article tabs for one user, and fetches that user's
 * data. startLoad sets up the tabs and sends a UserService request with this view as observer. On
 * success the returned user is handed, on the UI thread, first to the optional callback and then
 * to the header widget. setCallData has to be called before the response arrives, or the callback
 * misses it.
 */
package com.garrovia.whisper.other.others;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bin.common.model.User;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.imp.CallData;
import com.garrovia.whisper.my.service.UserService;
import com.garrovia.whisper.user.service.LoginService;

/**
 * 描述：他人视图
 */

public class OthersView extends LinearLayout implements DataMiner.DataMinerObserver {

    @BindView(R.id.others_info_widget)
    OthersInfoWidget othersInfoWidget;
    @BindView(R.id.others_voice_article)
    OthersVoiceArticleView othersVoiceArticle;

    /**
     * Receives the loaded user; when it is null, only the header is updated.
     */
    private CallData<User> callback;

    public OthersView(Context context) {
        super(context);
        initView(context, null);
    }

    public OthersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.others_view, this);
        ButterKnife.bind(this);
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        // Returns true for every error and changes no view.
        return true;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // getResponseData may give null, which both receivers accept: the callback checks for it
        // and bind returns early.
        final User user = ((LoginService.UserEntity) dataMiner.getData()).getResponseData();
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.callData(user);
                }
                othersInfoWidget.bind(user);
            }
        });
    }

    public void setCallData(CallData<User> callData) {
        callback = callData;
    }

    /**
     * tabPos picks the page shown first: 0 is the voice list and 1 the article list.
     */
    public void startLoad(String userId, int tabPos) {
        // 填充 ViewPager
        othersVoiceArticle.initViewPager(userId, tabPos);
        // 加载用户数据
        BiData.getMinerService(UserService.class)
                .user(userId, this)
                .work();

    }
}
