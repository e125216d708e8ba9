/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DataSource (the library is
 * served by no registry). Reading is handed on to android.media.MediaPlayer, so a data source
 * only tells the player where and how to read.
 */
package com.google.android.exoplayer2.upstream;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /**
     * Sets uri as the player's data source, the way this source reads it.
     */
    void open(MediaPlayer player, Uri uri) throws IOException;

    interface Factory {

        DataSource createDataSource();
    }
}
