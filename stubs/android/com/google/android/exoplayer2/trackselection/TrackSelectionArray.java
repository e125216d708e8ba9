/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.TrackSelectionArray
 * (the library is served by no registry). MediaPlayer chooses the tracks itself, so the array
 * passed to onTracksChanged carries nothing; the app reads nothing from it.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
