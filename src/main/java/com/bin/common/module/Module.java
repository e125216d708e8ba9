/*
 * Abstract base for a feature module that builds its view once, on the first create call, and then
 * runs onCreate. Subclasses supply the view, a name and an icon, and may override the empty
 * lifecycle and back-press hooks.
 */
package com.bin.common.module;

import android.content.Context;
import android.view.View;

/**
 * 功能模块基类
 */
public abstract class Module {

    private boolean created = false;

    private View moduleView;

    public Context context;

    protected abstract View createView(Context context);

    /**
     * Repeat calls do nothing, so createView and onCreate run at most once per instance.
     */
    public void create(Context context) {
        if (!created) {
            created = true;
            moduleView = createView(context);
            onCreate();
        }
    }

    /**
     * Null until create has run.
     */
    public View getModuleView() {
        return moduleView;
    }

    public abstract String getName();

    public abstract int getIcon();

    public void onCreate() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean isCreated() {
        return created;
    }

}
