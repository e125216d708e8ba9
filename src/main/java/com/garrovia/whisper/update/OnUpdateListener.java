/*
 * Receives progress, failure and completion of the APK download that CheckUpdate starts.
 */
package com.garrovia.whisper.update;

import java.io.File;

import okhttp3.Call;

public interface OnUpdateListener {
    void inProgress(float progress, long total, int id);

    void onError(Call call, Exception e, int id);

    void onSuccess(File response, int id, String apkFile);
}
