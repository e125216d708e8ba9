/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (the
 * library is served by no registry). MediaPlayer does its own loading and reports no transfers,
 * so there is nothing to measure; the meter is only passed to the factories that take one.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements TransferListener<Object> {
}
