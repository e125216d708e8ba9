/*
 * Shows another user's profile page. The user id arrives as the "user_id" intent extra, and
 * OthersView loads that user's data and tabs. Its callback decides whether to offer a follow
 * action in the title bar: a text menu item is added only when the loaded user is not yet
 * followed. Tapping the item sends a follow request through FollowService with this activity as
 * observer, and a success removes the item again. onCreate passes the userId field to startLoad,
 * so readIntent has to have set that field beforehand.
 */
package com.garrovia.whisper.other.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bin.common.activity.BaseActivity;
import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.model.User;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.imp.CallData;
import com.garrovia.whisper.my.service.FollowService;

/**
 * 描述：他人页
 */
@Route(path = "/user/OthersActivity")
public class OthersActivity extends BaseActivity implements DataMiner.DataMinerObserver {

    @BindView(R.id.v_title_bar)
    TitleBar vTitleBar;
    @BindView(R.id.v_others)
    OthersView vOthers;

    /**
     * Id of the profile being shown, read from the "user_id" extra; it is null if the intent
     * carries no such extra.
     */
    private String userId;
    /**
     * The follow item's text view, kept so onDataSuccess can detach it from its parent; it stays
     * null until addFollowMenu runs.
     */
    private TextView followMenuView;

    /**
     * Builds a one-item menu whose text view is as tall as the title bar and installs it as the
     * title bar's menu.
     */
    private void addFollowMenu(final String userId) {
        TitleBarMenu menu = new TitleBarMenu(this);

        followMenuView = (TextView) View.inflate(this, R.layout.title_bar_text_menu, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TitleBar.getTitleBarHeight(this));
        followMenuView.setLayoutParams(params);
        followMenuView.setText(R.string.add_follow);
        followMenuView.setTextColor(0xFF282828);
        menu.add(followMenuView);
        vTitleBar.setMenu(menu);
        vTitleBar.invalidateMenus();
        // The listener ignores which item was picked, since the follow item is the only one, and
        // each tap starts a new follow request for userId.
        vTitleBar.setOnMenuSelectedListener(new TitleBar.OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(TitleBarMenuItem item) {
                BiData.getMinerService(FollowService.class)
                        .follow(userId, OthersActivity.this)
                        .work();
            }
        });
    }

    /**
     * Builds an intent for this screen; the "user_id" key must match the one readIntent reads.
     */
    public static Intent getIntent(Context context, String userId) {
        Intent intent = new Intent(context, OthersActivity.class);
        intent.putExtra("user_id", userId);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        userId = intent.getStringExtra("user_id");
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
        setContentView(R.layout.activity_others);
        ButterKnife.bind(this, this);
        vTitleBar.showLine(false);
        // Tab 0 is shown first; startLoad also starts the user request whose result reaches the
        // callback set below.
        vOthers.startLoad(userId, 0);
        vOthers.setCallData(new CallData<User>() {
            @Override
            public void callData(User user) {
                // A null user or one already followed gets no follow item, so the title bar keeps
                // no menu.
                if (user != null && !user.isFollow) {
                    addFollowMenu(user.id);
                }
            }
        });
    }

    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        // Returns false, unlike OthersView, and leaves the follow item in place, so a failed
        // follow can be tried again.
        return false;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // Only follow requests report to this observer, so success always removes the follow item
        // (from the title bar's menu row, on the UI thread).
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) followMenuView.getParent()).removeView(followMenuView);
            }
        });
    }
}
