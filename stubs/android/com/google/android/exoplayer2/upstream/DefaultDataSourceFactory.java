/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
 * (the library is served by no registry). http and https Uris go to the base (HTTP) factory;
 * every other Uri (a file path, file:, content:, android.resource:) is opened by
 * android.media.MediaPlayer through the Context.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DataSource.Factory baseDataSourceFactory;

    /**
     * @param listener unused: MediaPlayer reports no transfers
     */
    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void open(MediaPlayer player, Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    baseDataSourceFactory.createDataSource().open(player, uri);
                } else {
                    player.setDataSource(context, uri);
                }
            }
        };
    }
}
