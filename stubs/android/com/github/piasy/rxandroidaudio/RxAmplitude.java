/*
 * Stand-in for rxandroidaudio 1.7 (com.github.piasy.rxandroidaudio.RxAmplitude; the library is
 * served by no registry). The amplitude is read from android.media.MediaRecorder through
 * AudioRecorder, on rxjava 2's computation scheduler.
 */
package com.github.piasy.rxandroidaudio;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class RxAmplitude {

    private static final long INTERVAL_MS = 200;

    private RxAmplitude() {
    }

    /**
     * Every 200 ms until disposed, the recorder's highest amplitude since the previous tick (0 to
     * 32767, 0 while it is not recording).
     */
    public static Observable<Integer> from(final AudioRecorder recorder) {
        return Observable.interval(INTERVAL_MS, TimeUnit.MILLISECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long tick) {
                        return recorder.maxAmplitude();
                    }
                });
    }
}
