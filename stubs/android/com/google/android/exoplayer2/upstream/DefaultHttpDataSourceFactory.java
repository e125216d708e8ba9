/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
 * (the library is served by no registry). android.media.MediaPlayer streams the Uri itself, sent
 * with this factory's User-Agent header.
 */
package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final Map<String, String> headers;

    /**
     * @param listener unused: MediaPlayer reports no transfers
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        this.headers = Collections.singletonMap("User-Agent", userAgent);
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            @Override
            public void open(MediaPlayer player, Uri uri) throws IOException {
                player.setDataSource(uri.toString(), headers);
            }
        };
    }
}
