/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.SimpleExoPlayer (the library is
 * served by no registry). Playback is handed on to android.media.MediaPlayer; only the members
 * the app calls are here.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Plays one media source at a time through a MediaPlayer made for it. Calls from the app change
 * the state at once and tell the listeners; MediaPlayer's callbacks (prepared, completion, error)
 * arrive on the Looper of the thread that called prepare, or the main Looper, and a source that
 * can't be opened is reported on the main Looper.
 */
public class SimpleExoPlayer implements Player {

    /** Duration while none is known, as in ExoPlayer (C.TIME_UNSET). */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private MediaPlayer mediaPlayer;
    /** True once mediaPlayer has finished preparing. */
    private boolean prepared;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /** Position asked for by seekTo that MediaPlayer has not reached yet, or -1. */
    private long pendingSeekMs = -1;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drops any current media and prepares the source from position 0. The player turns
     * STATE_BUFFERING, then reports the tracks and STATE_READY once MediaPlayer is prepared, or an
     * error and STATE_IDLE.
     */
    public void prepare(final MediaSource mediaSource) {
        releaseMediaPlayer();
        pendingSeekMs = -1;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    onMediaPrepared();
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    pendingSeekMs = -1;
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    pendingSeekMs = -1;
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new ExoPlaybackException("MediaPlayer error " + what + " (" + extra + ")", null));
                }
                return true;
            }
        });
        setState(STATE_BUFFERING);
        try {
            mediaSource.prepareSource(player);
            player.prepareAsync();
        } catch (final Exception e) {
            // Reported later on the main Looper, as the library does, after the caller's listeners
            // are set.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (player == mediaPlayer) {
                        fail(new ExoPlaybackException("Cannot play " + mediaSource, e));
                    }
                }
            });
        }
    }

    private void onMediaPrepared() {
        prepared = true;
        if (pendingSeekMs >= 0) {
            mediaPlayer.seekTo((int) pendingSeekMs);
        }
        for (EventListener listener : listeners) {
            listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
        }
        if (playWhenReady) {
            mediaPlayer.start();
        }
        setState(STATE_READY);
    }

    private void fail(ExoPlaybackException error) {
        releaseMediaPlayer();
        pendingSeekMs = -1;
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /**
     * Plays when true and pauses when false. Before the media is ready the flag is kept and
     * applied once it is; after the end, playing starts again only after a seek.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Seeks the prepared media, or keeps the position for when it is prepared. A seek after the
     * end makes the player ready again.
     */
    public void seekTo(long positionMs) {
        pendingSeekMs = Math.max(0, positionMs);
        if (prepared) {
            mediaPlayer.seekTo((int) pendingSeekMs);
            if (playbackState == STATE_ENDED) {
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                setState(STATE_READY);
            }
        }
    }

    public long getCurrentPosition() {
        if (pendingSeekMs >= 0) {
            return pendingSeekMs;
        }
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * The media's length in ms, or C.TIME_UNSET's value while it is not prepared or its length is
     * unknown.
     */
    public long getDuration() {
        int duration = prepared ? mediaPlayer.getDuration() : -1;
        return duration < 0 ? TIME_UNSET : duration;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** One source is one window, so this is always 0. */
    public int getCurrentWindowIndex() {
        return 0;
    }

    public PlaybackParameters getPlaybackParameters() {
        return PlaybackParameters.DEFAULT;
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
