/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelection (the
 * library is served by no registry). MediaPlayer chooses the tracks itself; only the Factory type
 * the app passes around is here.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
