/*
 * Supplies the "我的" tab to the module framework: createView builds a MyView and subscribes this
 * module to the event bus, and the subscriber methods then update that view on the main thread.
 * Comment and voice-live events trigger a network reload of the user, while login and user-update
 * events rebind the cached login user. Every handler casts getModuleView() to MyView, so they all
 * rely on createView having returned that type.
 */
package com.garrovia.whisper.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.model.User;
import com.bin.common.module.Module;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.event.UpdateCommentEvent;
import com.garrovia.whisper.home.event.UpdateUserEvent;
import com.garrovia.whisper.my.event.UpdateVoiceLive;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.event.LoginSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link Module#createView(Context)} 创建模块界面，在这里为{@link MyView}
 */

public class MyModule extends Module {
    @Override
    public View createView(Context context) {
        // 注册事件监听
        EventBusHelper.safeRegister(context, this);
        return new MyView(context);
    }

    @Override
    public int getIcon() {
        return R.drawable.selector_my;
    }

    @Override
    public String getName() {
        return "我的";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UpdateCommentEvent event) {
        // Stays empty when nobody is logged in, so only an event whose userid is also empty can
        // match below; TextUtils.equals treats a null event userid as not equal to it.
        String userid = "";
        if (LoginManager.isLogin()) {
            User user = LoginManager.getLoginUser();
            userid = user.id;
        }
        // 只有当事件中的用户是当前登录用户的时候，才刷新当前用户信息
        if (TextUtils.equals(event.userid, userid)){
            MyView contentView = (MyView) this.getModuleView();
            contentView.refreshUserInfo();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UpdateVoiceLive event) {
        MyView contentView = (MyView) this.getModuleView();
        contentView.refreshUserInfo();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(LoginSuccessEvent event) {
        MyView contentView = (MyView) this.getModuleView();
        contentView.initUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUser(UpdateUserEvent event) {
        MyView contentView = (MyView) this.getModuleView();
        contentView.initUserInfo();
    }
}
