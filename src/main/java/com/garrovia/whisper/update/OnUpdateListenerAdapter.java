package com.garrovia.whisper.update;

import java.io.File;

import okhttp3.Call;

/**
 * An OnUpdateListener that does nothing; subclasses override what they need.
 */
public abstract class OnUpdateListenerAdapter implements OnUpdateListener {
    @Override
    public void inProgress(float progress, long total, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onSuccess(File response, int id, String apkFile) {
    }
}
