/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.TrackGroupArray (the library
 * is served by no registry). MediaPlayer chooses the tracks itself, so the array SimpleExoPlayer
 * passes to onTracksChanged only marks that the tracks are known; the app reads nothing from it.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
