/*
 * Process-wide wrapper around one SimpleExoPlayer, created by getInstance with adaptive track
 * selection, extension renderers switched on, and a data source factory for local and HTTP URIs.
 * Callers build a MediaSource with buildMediaSource, store it on a Voice, pass that Voice to
 * preparePlayer and then call startPlayer. The helper remembers the prepared Voice so later
 * callers can test isChange or copy its playback state with prepareVoice. Getters return zero or
 * false when no player exists, and only one event listener is attached at a time.
 */
package com.bin.common.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.bin.common.model.Voice;
import com.bin.common.tool.ObjectUtil;
import com.bin.data.BiData;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

/**
 * 播放器工具类
 */
public class PlayerHelper {

    /**
     * Shared bandwidth meter, used both by adaptive track selection and as the transfer listener
     * of every data source, so measured download speed feeds track choice.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private static PlayerHelper instance;
    /**
     * The Voice last passed to preparePlayer; compared by isChange and prepareVoice, and marked
     * not playing by stopPlayer.
     */
    public Voice voice;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private String userAgent;
    private Player.EventListener listener;

    private PlayerHelper() {
        initPlayer();
    }

    /**
     * The default factory serves non-HTTP URIs itself and hands http and https to the HTTP factory
     * built with the same listener.
     */
    private DataSource.Factory createDataSourceFactory(Context context, TransferListener<? super DataSource> listener) {
        return new DefaultDataSourceFactory(context, listener, createHttpDataSourceFactory(listener));
    }

    private HttpDataSource.Factory createHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    private void initPlayer() {
        // userAgent must be set before createDataSourceFactory runs, because the HTTP factory
        // reads it.
        if (player == null) {
            userAgent = Util.getUserAgent(BiData.getApplicationContext(), "whisper");
            TrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
            TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(
                    new DefaultRenderersFactory(BiData.getApplicationContext(), null,DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON),
                    trackSelector);
            dataSourceFactory = createDataSourceFactory(BiData.getApplicationContext(), BANDWIDTH_METER);
        }
    }

    public static PlayerHelper getInstance() {
        if (instance == null) {
            instance = new PlayerHelper();
        }
        return instance;
    }

    /**
     * An extractor-based source, suited to progressive files such as MP4 or AAC; handler and
     * listener receive its load events.
     */
    public MediaSource buildMediaSource(Uri uri, Handler handler, MediaSourceEventListener listener) {
        ExtractorMediaSource.Factory factory = new ExtractorMediaSource.Factory(dataSourceFactory);
        return factory.createMediaSource(uri, handler, listener);
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public float getSpeed() {
        return player == null ? 0.0f : player.getPlaybackParameters().speed;
    }

    public int getState() {
        // ExoPlayer states start at STATE_IDLE = 1, so 0 here means no player rather than any
        // player state.
        return player == null ? 0 : player.getPlaybackState();
    }

    public int getWindowIndex() {
        return player == null ? 0 : player.getCurrentWindowIndex();
    }

    public boolean isChange(Voice voice) {
        return !ObjectUtil.equals(this.voice, voice);
    }

    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it can be true while buffering or after playback
        // has ended.
        return player !=null && player.getPlayWhenReady();
    }

    /**
     * voice.mediaSource must be set; without a player the voice is not recorded either.
     */
    public void preparePlayer(Voice voice) {
        if (player != null) {
            this.voice = voice;
            player.prepare(voice.mediaSource);
        }
    }

    public void prepareVoice(Voice currentVoice) {
        // Only when the given voice equals the stored one does it take over the stored play flag,
        // position, draft flag and duration.
        if (ObjectUtil.equals(voice, currentVoice)) {
            currentVoice.playWhenReady = voice.playWhenReady;
            currentVoice.positionMs = voice.positionMs;
            currentVoice.isDraft = voice.isDraft;
            currentVoice.durationMs = voice.durationMs;
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public void setListener(Player.EventListener listener) {
        if (player != null) {
            // The previous listener is removed first so only the newest one receives events; with
            // no player the new listener is not kept.
            if (this.listener != null) {
                player.removeListener(this.listener);
            }
            this.listener = listener;
            player.addListener(listener);
        }
    }

    public void startPlayer(){
        // -1 means play from the current position.
        startPlayer(-1);
    }

    public void startPlayer(long positionMs){
        if (player != null) {
            // Only non-negative positions seek, so startPlayer(0) restarts from the beginning
            // while startPlayer() resumes.
            if (positionMs >= 0) {
                player.seekTo(positionMs);
            }
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses rather than releases, so the prepared source stays loaded; the stored voice's flag is
     * cleared even when no player exists.
     */
    public void stopPlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (voice != null) {
            voice.playWhenReady = false;
        }
    }

}
