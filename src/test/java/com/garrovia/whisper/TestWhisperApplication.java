package com.garrovia.whisper;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as the tests start it (robolectric.properties): on a device whose external storage is
 * mounted before the app starts, so its folders go there and not at the host's root.
 */
public class TestWhisperApplication extends WhisperApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
