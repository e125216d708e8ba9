/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
 * (the library is served by no registry). MediaPlayer chooses the tracks itself; only the Factory
 * the app creates is here.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
