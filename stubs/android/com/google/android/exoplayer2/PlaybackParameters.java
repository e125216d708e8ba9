/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.PlaybackParameters (the library is
 * served by no registry). PlayerHelper.getSpeed reads its speed field.
 */
package com.google.android.exoplayer2;

/**
 * Playback speed. The app never changes it, so players use DEFAULT, normal speed.
 */
public final class PlaybackParameters {

    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    /** The factor by which playback is sped up. */
    public final float speed;

    private PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
