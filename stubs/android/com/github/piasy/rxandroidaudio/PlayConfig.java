/*
 * Stand-in for rxandroidaudio 1.7 (com.github.piasy.rxandroidaudio.PlayConfig; the library is
 * served by no registry): what RxAudioPlayer plays, a raw resource or a file.
 */
package com.github.piasy.rxandroidaudio;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class PlayConfig {

    private final Context context;
    private final int rawRes;
    private final File file;
    private final int streamType;

    private PlayConfig(Builder builder) {
        this.context = builder.context;
        this.rawRes = builder.rawRes;
        this.file = builder.file;
        this.streamType = builder.streamType;
    }

    public static Builder res(Context context, int rawRes) {
        Builder builder = new Builder();
        builder.context = context;
        builder.rawRes = rawRes;
        return builder;
    }

    public static Builder file(File file) {
        Builder builder = new Builder();
        builder.file = file;
        return builder;
    }

    /**
     * Sets this sound and its stream type on a new, unprepared player.
     */
    void setOn(MediaPlayer player) throws IOException {
        player.setAudioStreamType(streamType);
        if (file != null) {
            player.setDataSource(file.getAbsolutePath());
        } else {
            player.setDataSource(context, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + context.getPackageName() + "/" + rawRes));
        }
    }

    @Override
    public String toString() {
        return file != null ? file.toString() : "raw resource 0x" + Integer.toHexString(rawRes);
    }

    public static final class Builder {

        private Context context;
        private int rawRes;
        private File file;
        private int streamType = AudioManager.STREAM_MUSIC;

        private Builder() {
        }

        /** An AudioManager.STREAM_ constant; STREAM_MUSIC unless set. */
        public Builder streamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
