/*
 * Registers a subscriber with the default EventBus and unregisters it when the hosting
 * BaseActivity is destroyed.
 */
package com.bin.common.eventbus;

import android.content.Context;

import com.bin.common.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void safeRegister(Context context, final Object subscriber) {
        // For a null subscriber, or a context that is not a BaseActivity, nothing is registered.
        if (subscriber != null && context instanceof BaseActivity) {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
            ((BaseActivity) context).addOnActivityLifeCycleChangeListener(new BaseActivity.SimpleOnActivityLifeCycleChangedListener() {
                @Override
                public void onActivityDestroy() {
                    EventBus.getDefault().unregister(subscriber);
                }
            });
        }
    }

}
