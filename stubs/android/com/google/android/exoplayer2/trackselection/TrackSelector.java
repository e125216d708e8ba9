/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelector (the
 * library is served by no registry). MediaPlayer chooses the tracks itself, so a selector only
 * passes through ExoPlayerFactory.newSimpleInstance.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
