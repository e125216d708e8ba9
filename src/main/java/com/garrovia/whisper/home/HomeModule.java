/*
 * Supplies the home tab's view, icon and title, and refreshes that view's dynamic list whenever a
 * voice update, logout or login-success event arrives. The module subscribes to the event bus
 * inside createView, so it is registered when the view is first created. Each handler runs on the
 * main thread and calls HomeView.updateData on the module view.
 */
package com.garrovia.whisper.home;

import android.content.Context;
import android.view.View;

import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.module.Module;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.event.UpdateVoiceLive;
import com.garrovia.whisper.user.event.LoginOutEvent;
import com.garrovia.whisper.user.event.LoginSuccessEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeModule extends Module {

    @Override
    public View createView(Context context) {
        // The event handlers below cast getModuleView() to HomeView, so the view returned here
        // must stay a HomeView.
        EventBusHelper.safeRegister(context, this);
        return new HomeView(context);
    }

    @Override
    public int getIcon() {
        return R.drawable.selector_home;
    }

    @Override
    public String getName() {
        return "首页";
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVoice(UpdateVoiceLive event) {
        ((HomeView) getModuleView()).updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginOut(LoginOutEvent event) {
        ((HomeView) getModuleView()).updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(LoginSuccessEvent event) {
        ((HomeView) getModuleView()).updateData();
    }
}
