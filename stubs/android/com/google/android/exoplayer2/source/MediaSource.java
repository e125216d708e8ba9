/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.MediaSource (the library is
 * served by no registry).
 */
package com.google.android.exoplayer2.source;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Media that SimpleExoPlayer can prepare.
 */
public interface MediaSource {

    /**
     * Sets this media as the player's data source; SimpleExoPlayer then prepares the player.
     */
    void prepareSource(MediaPlayer player) throws IOException;
}
