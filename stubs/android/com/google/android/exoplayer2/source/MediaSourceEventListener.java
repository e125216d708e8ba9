/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.MediaSourceEventListener (the
 * library is served by no registry). MediaPlayer loads media itself and reports no load events,
 * so the interface has no callbacks; the app only ever passes null.
 */
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
