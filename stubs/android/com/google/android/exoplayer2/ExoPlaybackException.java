/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlaybackException (the library is
 * served by no registry): the error SimpleExoPlayer passes to Player.EventListener.onPlayerError.
 */
package com.google.android.exoplayer2;

/**
 * A failure to load or play media, carrying the android.media.MediaPlayer error or the exception
 * that caused it.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
