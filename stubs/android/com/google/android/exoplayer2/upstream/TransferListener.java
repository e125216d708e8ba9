/*
 * Stand-in for ExoPlayer 2.8's generic com.google.android.exoplayer2.upstream.TransferListener
 * (the library is served by no registry). MediaPlayer does its own loading and reports no
 * transfers, so the interface has no callbacks; the app only passes one to the factories.
 */
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
