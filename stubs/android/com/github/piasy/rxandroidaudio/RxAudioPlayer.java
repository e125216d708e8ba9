/*
 * Stand-in for rxandroidaudio 1.7 (com.github.piasy.rxandroidaudio.RxAudioPlayer; the library is
 * served by no registry). Playback is handed on to android.media.MediaPlayer, results to rxjava 2.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaPlayer;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Plays one sound at a time.
 */
public final class RxAudioPlayer {

    private static final RxAudioPlayer INSTANCE = new RxAudioPlayer();

    private MediaPlayer player;

    private RxAudioPlayer() {
    }

    public static RxAudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * On subscribe, stops whatever is playing and plays the sound, preparing it on the
     * subscribing thread. Emits true and completes when the sound has played to its end, fails
     * when it cannot be played, and gets no further event once stopped by stopPlay or by another
     * play. Disposing stops the sound.
     */
    public Observable<Boolean> play(final PlayConfig config) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final MediaPlayer mediaPlayer = new MediaPlayer();
                synchronized (RxAudioPlayer.this) {
                    stopPlay();
                    player = mediaPlayer;
                }
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        stop(mediaPlayer);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (stop(mp)) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (stop(mp)) {
                            emitter.tryOnError(new IOException("Cannot play " + config
                                    + ": MediaPlayer error " + what + " (" + extra + ")"));
                        }
                        return true;
                    }
                });
                try {
                    config.setOn(mediaPlayer);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException | RuntimeException e) {
                    if (stop(mediaPlayer)) {
                        emitter.tryOnError(new IOException("Cannot play " + config, e));
                    }
                }
            }
        });
    }

    /**
     * Stops and frees the sound playing now.
     *
     * @return false when nothing was playing
     */
    public synchronized boolean stopPlay() {
        return player != null && stop(player);
    }

    /**
     * Frees mediaPlayer if it is still the current one.
     *
     * @return false when it was already stopped
     */
    private synchronized boolean stop(MediaPlayer mediaPlayer) {
        if (player != mediaPlayer) {
            return false;
        }
        player = null;
        mediaPlayer.release();
        return true;
    }
}
