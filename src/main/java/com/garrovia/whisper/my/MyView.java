/*
 * Shows the logged-in user's profile (avatar, name, level, experience, tag, currency and content
 * counts) and opens related screens on tap. Construction inflates the layout, binds the views,
 * builds a one-item settings menu, then fills the page twice: first from the cached login user,
 * then through a UserService request. That request's result arrives in onDataSuccess, is saved
 * back to LoginManager and rebound on the UI thread. MyModule calls initUserInfo or
 * refreshUserInfo when events arrive, and the update item runs CheckUpdate, showing download
 * progress in its description and installing the downloaded file.
 */
package com.garrovia.whisper.my;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.activity.titlebar.TitleBar;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.image.PreviewImageActivity;
import com.bin.common.model.Image;
import com.bin.common.model.User;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.util.StringUtil;
import com.bin.util.SystemUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.service.UserService;
import com.garrovia.whisper.my.view.article.MyArticleListActivity;
import com.garrovia.whisper.my.view.draftbox.DraftBoxActivity;
import com.garrovia.whisper.my.view.fans.FansActivity;
import com.garrovia.whisper.my.view.follow.FollowActivity;
import com.garrovia.whisper.my.view.setting.SettingActivity;
import com.garrovia.whisper.my.view.voicelive.MyVoiceLiveActivity;
import com.garrovia.whisper.update.CheckUpdate;
import com.garrovia.whisper.update.OnUpdateListenerAdapter;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.service.LoginService;
import com.garrovia.whisper.user.widget.UserHeadView;
import com.garrovia.whisper.widget.MoreItemView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * “我的”页面，显示当前登录用户的信息及相关入口
 */
public class MyView extends LinearLayout implements DataMiner.DataMinerObserver {
    @BindView(R.id.v_title_bar)
    TitleBar vTitleBar;
    @BindView(R.id.v_avatar)
    UserHeadView vAvatar;
    @BindView(R.id.tv_name)
    BTextView tvName;
    @BindView(R.id.iv_level)
    BImageView ivLevel;
    @BindView(R.id.tv_experience)
    BTextView tvExperience;
    @BindView(R.id.tv_des)
    BTextView tvDes;
    @BindView(R.id.tv_points_currency)
    BTextView tvPointsCurrency;
    @BindView(R.id.tv_sound_count)
    BTextView tvSoundCount;
    @BindView(R.id.tv_article_count)
    BTextView tvArticleCount;
    @BindView(R.id.tv_fans_count)
    BTextView tvFansCount;
    @BindView(R.id.tv_follow_count)
    BTextView tvFollowCount;
    @BindView(R.id.v_check_update)
    MoreItemView vCheckUpdate;

    public MyView(Context context) {
        super(context);
        initView(context, null);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    // show app version
    private void showAppVersion() {
        // The text set here is replaced by progress text once an update download starts reporting
        // progress.
        String version = "(" + "1.3.0" + ")";
        vCheckUpdate.setDes(version);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // The layout must be inflated into this view before ButterKnife.bind, because binding
        // looks up required views by id and fails if any is missing.
        inflate(context, R.layout.main_my, this);
        ButterKnife.bind(this, this);
        vTitleBar.setTitle(R.string.main_my_title);
        vTitleBar.showBack(false);

        // menu
        TitleBarMenu menu = new TitleBarMenu(getContext());
        // The settings entry is a single text view inflated without a parent, sized to wrap its
        // text and to the full title-bar height.
        TextView settting = (TextView) View.inflate(getContext(), R.layout.title_bar_text_menu, null);
        int titleBarHeight = TitleBar.getTitleBarHeight(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, titleBarHeight);
        settting.setLayoutParams(lp);
        settting.setText(R.string.settting);
        settting.setTextColor(0xff282828);
        menu.add(settting);
        vTitleBar.setMenu(menu);
        vTitleBar.invalidateMenus();
        vTitleBar.setOnMenuSelectedListener(new TitleBar.OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(TitleBarMenuItem item) {
                getContext().startActivity(SettingActivity.getIntent(getContext()));
            }
        });

        // Shows the cached user at once, then asks the server for fresh data that later replaces
        // it; showAppVersion needs vCheckUpdate, so all three must run after binding.
        initUserInfo();
        refreshUserInfo();
        showAppVersion();
    }

    private void previewAvatar(View anchorView, Image avatar) {
        // Nothing opens when there is no avatar or its file path is blank; the header loads the
        // thumbnail, while the preview uses file.
        if (avatar == null || StringUtil.isBlank(avatar.file)) {
            return;
        }
        ArrayList<String> imageList = new ArrayList<>(1);
        imageList.add(avatar.file);
        // The preview scales up from the centre of the tapped view with zero starting size; a
        // 120x120 avatar starts the animation at (60, 60).
        ActivityOptionsCompat optionsCompat = android.support.v4.app.ActivityOptionsCompat
                .makeScaleUpAnimation(anchorView,
                        anchorView.getWidth() / 2,
                        anchorView.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(getContext(), PreviewImageActivity.getIntent(getContext(),
                imageList, 0), optionsCompat.toBundle());
    }

    private void bindUserInfo(final User user) {
        // A null user leaves every field showing whatever was bound before.
        if (user != null) {
            String avatar = user.avatar == null ? "" : user.avatar.thumbnail;
            vAvatar.load(avatar);
            vAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewAvatar(v, user.avatar);
                }
            });
            // Falls back to the mobile number when the nickname is null or empty.
            String name = StringUtil.isEmpty(user.nickname) ? user.mobile : user.nickname;

            tvName.setText(name);
            setLevelIcon(getLevelIcon(user.level));

            // Joins level2, a space, then current and next-level experience; values A, 30 and 100
            // give "A 30/100".
            tvExperience.setText(user.level2 + " " + user.exp_now + "/" + user.exp_nextlevel);
            tvDes.setText(user.tag);
            // Keeps the currency label and two spaces in front of the total.
            tvPointsCurrency.setText(String.format("微币  %s", user.weibi_total));
            tvSoundCount.setText(user.voice_num);
            tvArticleCount.setText(user.article_num);
            tvFansCount.setText(user.fans_num);
            tvFollowCount.setText(user.follow_num);
        }
    }


    /**
     * Maps the level string to an icon resource: "3", "2" and "1" pick ic_my_level_1, _2 and _3
     * respectively, and any other value, null included, returns -1, which setLevelIcon treats as
     * no icon.
     */
    public static int getLevelIcon(String level) {
        int iconResource = -1;
        if (TextUtils.equals(level, "3")){// 3级
            iconResource = R.mipmap.ic_my_level_1;
        } else if (TextUtils.equals(level, "2")){// 2级
            iconResource = R.mipmap.ic_my_level_2;
        } else if (TextUtils.equals(level, "1")){// 1级
            iconResource = R.mipmap.ic_my_level_3;
        }
        return iconResource;
    }

    private void setLevelIcon(int iconResource) {
        // -1 is the sentinel from getLevelIcon; the icon is hidden with GONE so it takes no layout
        // space.
        if (iconResource == -1) {
            ivLevel.setVisibility(View.GONE);
        } else {
            ivLevel.setImageResource(iconResource);
            ivLevel.setVisibility(View.VISIBLE);
        }
    }

    /********************************************************
     * 事件处理（onClick之类）
     ********************************************************/


    public void initUserInfo() {
        // Binds from the locally cached login user without a network call, so it reflects only
        // what was last saved through LoginManager.
        bindUserInfo(LoginManager.getLoginUser());
    }

    @OnClick(R.id.ll_fans)
    void onClickFans() {
        // The login user is checked before its id is read; the article, draft and sound screens
        // below open without an id or this check.
        if (LoginManager.getLoginUser() != null)
            getContext().startActivity(FansActivity.
                    getIntent(getContext(), LoginManager.getLoginUser().id));
    }

    @OnClick(R.id.ll_follow)
    void onClickFollow() {
        if (LoginManager.getLoginUser() != null)
            getContext().startActivity(FollowActivity.
                    getIntent(getContext(), LoginManager.getLoginUser().id));
    }

    @OnClick(R.id.ll_article)
    void onClickArticle() {
        getContext().startActivity(MyArticleListActivity.getIntent(getContext()));
    }

    @OnClick(R.id.v_draft_box)
    void onClickDraftBox() {
        getContext().startActivity(DraftBoxActivity.getIntent(getContext()));
    }

    @OnClick(R.id.ll_sound)
    void onClickMySound() {
        getContext().startActivity(MyVoiceLiveActivity.getIntent(getContext()));
    }

    @OnClick(R.id.v_check_update)
    void onClickCheckUpdate() {
        CheckUpdate.check(getContext(), true, new OnUpdateListenerAdapter() {
            @Override
            public void inProgress(float progress, long total, int id) {
                // Progress is a fraction scaled to a whole percentage: 0.25 becomes "25/100...",
                // replacing the version text in the item's description.
                vCheckUpdate.setDes((int) (progress * 100) + "/100...");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.safeToast(MyView.this.getContext(), e.getMessage());
            }

            @Override
            public void onSuccess(File file, int code, String version) {
                // Hands the downloaded file and its version to SystemUtil for installation.
                SystemUtil.installApp(MyView.this.getContext(), file, version);
            }
        });
    }

    /**
     * *****************************************************
     * dataMiner
     * *****************************************************
     */
    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError e) {
        // Returns true without changing the view, so the previously bound info stays on screen
        // after a failed request.
        return true;
    }

    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        LoginService.UserEntity user = (LoginService.UserEntity) dataMiner.getData();
        // Saves the fresh user before binding so later initUserInfo calls, such as those MyModule
        // makes on login or user-update events, read the same data.
        final User responseData = user.getResponseData();
        // 缓存当前用户信息
        LoginManager.saveLoginUser(responseData);

        // Binding touches views, so it is posted to the UI thread in case the DataMiner callback
        // runs on another thread.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindUserInfo(responseData);
            }
        });
    }

    public void refreshUserInfo() {
        // Logged-out users trigger no request; when logged in, the result or error comes back to
        // this view's DataMiner observer methods.
        if (LoginManager.isLogin()) {
            BiData.getMinerService(UserService.class)
                    .user(LoginManager.getLoginUser().id
                            , MyView.this)
                    .work();
        }
    }
}
