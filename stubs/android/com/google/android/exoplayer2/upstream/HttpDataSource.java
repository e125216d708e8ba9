/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.HttpDataSource (the library
 * is served by no registry): a DataSource for http and https Uris.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {

        @Override
        HttpDataSource createDataSource();
    }
}
