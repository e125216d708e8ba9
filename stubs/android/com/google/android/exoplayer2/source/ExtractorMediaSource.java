/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.ExtractorMediaSource (the
 * library is served by no registry). The media file is read and decoded by android.media
 * .MediaPlayer, opened through the factory's DataSource.
 */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/**
 * A single media file at a Uri.
 */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void prepareSource(MediaPlayer player) throws IOException {
        dataSourceFactory.createDataSource().open(player, uri);
    }

    @Override
    public String toString() {
        return String.valueOf(uri);
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        /**
         * The handler and listener are accepted for the caller's sake: MediaPlayer reports no
         * load events to pass on.
         */
        public MediaSource createMediaSource(Uri uri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }
}
