/*
 * Implements the error, state-change and track-change callbacks of Player.EventListener as no-ops.
 * ExoPlayer can call each of these on a registered listener, and a subclass overrides only the
 * ones it reacts to.
 */
package com.bin.common.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player.EventListener with empty methods, so a listener overrides only the events it needs.
 */
public class PlayerEventListener implements Player.EventListener {

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    /**
     * Does nothing here. playbackState is one of Player's STATE_ constants.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }
}
