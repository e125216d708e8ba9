/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlayerFactory (the library is
 * served by no registry).
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Creates players that hand playback on to android.media.MediaPlayer.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector is accepted for the caller's sake; MediaPlayer picks the tracks itself.
     */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory.context);
    }
}
