package com.bin.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Base of every screen. onCreate reads the intent, restores the saved state and runs the init
 * step through the hooks below; back goes to handleBack first. Results of
 * startActivityForResult can go to a listener instead of onActivityResult, and listeners added
 * with addOnActivityLifeCycleChangeListener hear of resume, pause and destroy.
 */
public class BaseActivity extends AppCompatActivity {

    public interface OnActivityResultListener {
        void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * Empty callbacks; override only the ones needed.
     */
    public static class OnActivityLifeCycleChangeListenerAdapter {
        public void onActivityResume() {
        }

        public void onActivityPause() {
        }

        public void onActivityDestroy() {
        }
    }

    public static class SimpleOnActivityLifeCycleChangedListener extends OnActivityLifeCycleChangeListenerAdapter {
    }

    /**
     * Keyed by request code; each listener is removed when its result arrives.
     */
    private SparseArray<OnActivityResultListener> resultListeners = new SparseArray<>();
    private ArrayList<OnActivityLifeCycleChangeListenerAdapter> lifeCycleListeners = new ArrayList<>();

    /**
     * Reads the launch intent. Runs in onCreate before restoreState.
     */
    protected void readIntent(Intent intent) {
    }

    /**
     * Restores what saveState wrote. savedInstanceState is null on a first start.
     */
    protected void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Writes the state restoreState reads back, from onSaveInstanceState.
     */
    protected void saveState(Bundle outState) {
    }

    /**
     * Last step of onCreate, after readIntent and restoreState.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Returns true when back has been consumed; otherwise the activity finishes as usual.
     */
    protected boolean handleBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        restoreState(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * The result for requestCode goes to listener, once. requestCode must fit in 16 bits, as
     * Generator.generateUniqueId gives.
     */
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener listener) {
        resultListeners.put(requestCode, listener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultListener listener = resultListeners.get(requestCode);
        if (listener != null) {
            resultListeners.remove(requestCode);
            listener.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public void addOnActivityLifeCycleChangeListener(OnActivityLifeCycleChangeListenerAdapter listener) {
        lifeCycleListeners.add(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (OnActivityLifeCycleChangeListenerAdapter listener : new ArrayList<>(lifeCycleListeners)) {
            listener.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (OnActivityLifeCycleChangeListenerAdapter listener : new ArrayList<>(lifeCycleListeners)) {
            listener.onActivityPause();
        }
    }

    /**
     * Listeners hear of the destroy once and are then dropped.
     */
    @Override
    protected void onDestroy() {
        ArrayList<OnActivityLifeCycleChangeListenerAdapter> listeners = new ArrayList<>(lifeCycleListeners);
        lifeCycleListeners.clear();
        for (OnActivityLifeCycleChangeListenerAdapter listener : listeners) {
            listener.onActivityDestroy();
        }
        super.onDestroy();
    }
}
