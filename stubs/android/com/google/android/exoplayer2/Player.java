/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.Player (the library is served by no
 * registry). Only the state constants and the listener callbacks the app uses.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Playback states and the listener that SimpleExoPlayer reports to.
 */
public interface Player {

    /** No media prepared, or the last media failed. */
    int STATE_IDLE = 1;
    /** Media is being prepared or sought and cannot play yet. */
    int STATE_BUFFERING = 2;
    /** Media can play at the current position. */
    int STATE_READY = 3;
    /** Playback reached the end of the media. */
    int STATE_ENDED = 4;

    interface EventListener {

        /** Called once a prepared source's tracks are known, before it turns STATE_READY. */
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        /** Called whenever the play-when-ready flag or the playback state changes. */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** Called when the media cannot be loaded or played; the player then turns STATE_IDLE. */
        void onPlayerError(ExoPlaybackException error);
    }
}
