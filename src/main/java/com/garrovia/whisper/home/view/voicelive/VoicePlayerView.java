/*
 * Shows one voice post and plays it on the single player shared through PlayerHelper. Playback
 * state is kept on the bound Voice, so a recycled row can restore its slider, button and position
 * from bind. A tap goes through onClickPlay: a first play from the start of a non-draft voice
 * first asks VoicePlayService to count the play, and the answer in onDataSuccess or onDataError,
 * possibly after an advertising dialog, leads to startPlayback. startPlayback installs the player
 * listener, whose callbacks flip the button, spinner and enablement and start updateProgress,
 * which polls the player position on a self-rescheduling Runnable while the row is visible,
 * attached and playing.
 */
package com.garrovia.whisper.home.view.voicelive;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.model.Voice;
import com.bin.common.model.VoiceLive;
import com.bin.common.player.PlayerEventListener;
import com.bin.common.player.PlayerHelper;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BSlider;
import com.bin.common.widget.BTextView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.ResultEntity;
import com.bin.data.util.NetworkStatus;
import com.bin.ui.data.Bindable;
import com.bin.ui.widget.BProgressBar;
import com.bin.util.DateTimeUtils;
import com.bin.util.ListUtil;
import com.bin.util.StringUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.rey.material.widget.LinearLayout;
import com.rey.material.widget.Slider;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.service.BannelService;
import com.garrovia.whisper.home.service.VoicePlayService;
import com.garrovia.whisper.user.model.Action;
import com.garrovia.whisper.widget.AdvertisingDialog;

import java.util.ArrayList;

public class VoicePlayerView extends LinearLayout implements DataMiner.DataMinerObserver, Bindable<VoiceLive> {

    @BindView(R.id.tv_type)
    BTextView tvType;

    @BindView(R.id.v_play_count)
    BTextView tvPlayedCount;

    @BindView(R.id.tv_duration)
    BTextView tvDuration;

    @BindView(R.id.iv_play_bt)
    BImageView ivPlayBt;


    @BindView(R.id.pv_progress)
    BProgressBar pvProgress;

    @BindView(R.id.pv_linear)
    BSlider pvLinear;

    /**
     * Voice bound last; it holds positionMs, durationMs, playWhenReady and the cached mediaSource,
     * so handlers read and write playback state here rather than in the view.
     */
    private Voice voice;

    /**
     * Set by the attach and detach callbacks; stopPlayback and updateProgress do nothing while it
     * is false.
     */
    private boolean attached;

    /**
     * Live id sent with the play-count request.
     */
    private String liveId;

    /**
     * Posted only from updateProgress, right after any pending copy is removed, so at most one
     * tick is pending.
     */
    private final Runnable progressUpdater =
            new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            };

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Integer percent of the duration, e.g. 30000 ms of 120000 ms gives 25; a non-positive
     * duration gives 0 so the slider stays at the start.
     */
    private float positionToPercent(long position) {
        long durationMs = voice.durationMs;
        if (durationMs <= 0) {
            return 0;
        }
        return 100 * position / durationMs;
    }

    /**
     * Inverse of positionToPercent: 25 percent of 120000 ms gives 30000 ms; with no voice bound
     * the result is 0.
     */
    private int percentToPosition(int percent) {
        long durationMs = voice == null ? 0 : voice.durationMs;
        return (int) (durationMs * percent / 100);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.voice_play_view, this);
        // Binding must follow inflation and precede the slider setup below, which uses the bound
        // pvLinear.
        ButterKnife.bind(this, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pvLinear.setValue(0, false);
        pvLinear.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Only user moves seek, so the slider updates made while polling are not sent back
                // to the player as seeks.
                if (fromUser) {
                    view.findFocus();
                    int value = percentToPosition(newValue);
                    if (voice != null) {
                        // Storing the position lets a later startPlayback resume from it and keeps
                        // shouldCountPlay from counting that resume.
                        voice.positionMs = value;
                    }
                    PlayerHelper.getInstance().seekTo(value);
                }
            }
        });

        pvLinear.setOnDraggListener(new BSlider.OnDraggListener() {
            @Override
            public boolean isSate() {
                return PlayerHelper.getInstance().isPlaying();
            }

            @Override
            public void onDraggDown() {
                pvLinear.cancleMoveAnimator();
                stopPlayback();
            }

            @Override
            public void onDraggUp(boolean isSate) {
                // When onDraggUp gets true, playback restarts through onClickPlay from the
                // position the drag stored; a play count is requested only if the thumb was
                // dragged back to 0.
                if (isSate) {
                    onClickPlay();
                }
            }
        });
    }

    @OnClick(R.id.ll_play)
    public void onClickPlay() {
        // If the shared player holds a different voice, that one is stopped first so this row's
        // voice can take over.
        if (PlayerHelper.getInstance().isChange(voice)) {
            PlayerHelper.getInstance().stopPlayer();
        }
        // A fresh, non-draft play goes through the count request, and its observer callbacks start
        // playback; resumes and drafts toggle directly.
        if (shouldCountPlay()) {
            BiData.getMinerService(VoicePlayService.class)
                    .voicePlayCount(liveId, this).work();
        } else {
            togglePlay();
        }
    }

    /**
     * A failed count does not block playback; it is started anyway on the UI thread.
     */
    @Override
    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPlayback();
            }
        });
        return true;
    }

    /**
     * Shows the play on screen only when the server answers RESPONSE_STATUS_SUCCESS_01, then shows
     * any returned actions as advertising before playback, or starts playback at once.
     */
    @Override
    public void onDataSuccess(DataMiner dataMiner) {
        // The data is cast to BannelService.BannelEntity, so the count request must deliver that
        // type.
        BannelService.BannelEntity entity = (BannelService.BannelEntity) dataMiner.getData();
        ArrayList<Action> actions = entity.getResponseData();
        int responseCode = entity.getResponseCode();
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (responseCode == ResultEntity.RESPONSE_STATUS_SUCCESS_01) {
                    voice.voiceplayed++;
                    tvPlayedCount.setText(String.valueOf(voice.voiceplayed));
                }
                if (ListUtil.isNotEmpty(actions)) {
                    showAdvertising(actions);
                } else {
                    startPlayback();
                }
            }
        });
    }

    /**
     * Only actions with an image file become slides, e.g. three actions with one lacking an image
     * give two urls and two shown actions; with none left playback starts directly, otherwise it
     * starts when the dialog is dismissed.
     */
    private void showAdvertising(ArrayList<Action> actions) {
        int len = ListUtil.sizeOf(actions);
        ArrayList<String> urls = new ArrayList<>(len);
        // The actions of the slides, in step with urls.
        ArrayList<Action> shown = new ArrayList<>(len);
        Action action;
        for (int k = 0; k < len; k++) {
            action = actions.get(k);
            if (action.image != null && StringUtil.isNotBlank(action.image.file)) {
                urls.add(action.image.file);
                shown.add(action);
            }
        }
        if (ListUtil.isEmpty(urls)) {
            startPlayback();
        } else {
            AdvertisingDialog.create(getContext(), urls, shown).show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startPlayback();
                }
            });
        }
    }

    /**
     * Counts only plays from the start: any saved position above zero marks a resume.
     */
    private boolean shouldCountPlay() {
        return !voice.isDraft && voice.positionMs <= 0;
    }


    private void togglePlay() {
        if (PlayerHelper.getInstance().isPlaying()) {
            stopPlayback();
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        // The media source is built once per voice and cached on it, so replays and rebinding
        // reuse it.
        if (voice.mediaSource == null) {
            voice.mediaSource = PlayerHelper.getInstance().buildMediaSource(Uri.parse(voice.getUrl()), null, null);
        }
        PlayerHelper.getInstance().preparePlayer(voice);
        // Replaces whatever listener another view left on the shared player. The listener keeps to
        // the voice started here: once this row is rebound to another voice, it updates the
        // played voice alone and leaves the row's controls and the new voice as they are.
        final Voice playing = voice;
        PlayerHelper.getInstance().setListener(new PlayerEventListener() {

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                boolean isCon = NetworkStatus.isNetworkConnected(BiData.getApplicationContext());
                // The toast tells a network loss apart from other player errors.
                ToastUtil.toast(BiData.getApplicationContext(), isCon
                        ? R.string.player_error : R.string.player_not_network);
                resetPlayback(playing);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                playing.playWhenReady = playWhenReady;
                if (playing.equals(voice)) {
                    voice.playWhenReady = playWhenReady;
                    ivPlayBt.setSelected(voice.playWhenReady);
                    // The spinner replaces the button only while buffering with play intended.
                    setProgress(Player.STATE_BUFFERING == playbackState && voice.playWhenReady);
                }
                if (Player.STATE_ENDED == playbackState) {
                    resetPlayback(playing);
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                super.onTracksChanged(trackGroups, trackSelections);
                // Duration is read once tracks load, which is also when the button is enabled
                // again and polling begins.
                playing.durationMs = PlayerHelper.getInstance().getDuration();
                if (playing.equals(voice)) {
                    voice.durationMs = playing.durationMs;
                    ivPlayBt.setEnabled(true);
                    updateProgress();
                }
            }
        });
        PlayerHelper.getInstance().startPlayer(voice.positionMs);
        // The button stays disabled until onTracksChanged enables it, and updateProgress does not
        // poll while it is disabled.
        ivPlayBt.setEnabled(false);
    }

    private void stopPlayback() {
        // A hidden or detached row leaves the shared player running and its controls untouched.
        if (!isVisible() || !attached) {
            return;
        }
        PlayerHelper.getInstance().stopPlayer();
        ivPlayBt.setSelected(false);
        ivPlayBt.setEnabled(true);
        setProgress(false);
    }

    /**
     * Rewinds the played voice and stops the player; the slider and button are reset only while
     * this row still shows that voice.
     */
    private void resetPlayback(Voice played) {
        // The played voice is rewound even after the row moved on, so it restarts from zero next
        // time.
        played.positionMs = 0;
        if (!played.equals(voice)) {
            PlayerHelper.getInstance().seekTo(0);
            PlayerHelper.getInstance().stopPlayer();
            return;
        }
        if (voice != null) {
            voice.positionMs = 0;
        }
        setProgressBarValue(0);
        PlayerHelper.getInstance().seekTo(0);
        stopPlayback();
    }

    private void updateProgress() {
        // Polling stops when tracks are not ready yet (button disabled), the row is hidden or
        // detached, or play is not intended; attaching or onTracksChanged starts it again.
        if (!ivPlayBt.isEnabled() || !isVisible() || !attached || !voice.playWhenReady) {
            removeCallbacks(progressUpdater);
            return;
        }
        long position = PlayerHelper.getInstance().getCurrentPosition();
        setProgressBarValue(position);
        removeCallbacks(progressUpdater);
        int playbackState = PlayerHelper.getInstance().getState();

        // Idle or ended closes the loop, since the callback was already removed and nothing is
        // reposted.
        if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
            return;
        }
        voice.positionMs = position;
        // Align the next tick to the update period, scaled by the playback speed
        long delayMs;
        // While playing and ready, the next tick lands on the next period boundary of media time:
        // at speed 1 the period is 100 ms and position 12345 gives 55 ms; at speed 0.5 the period
        // is 50, 12345 gives 5, under a fifth of 50, so 55 is used, and dividing by 0.5 gives 110
        // ms. Speeds at or below 0.1 or above 5, and other states, use a flat 100 ms.
        if (PlayerHelper.getInstance().isPlaying() && playbackState == Player.STATE_READY) {
            float playbackSpeed = PlayerHelper.getInstance().getSpeed();
            if (playbackSpeed <= 0.1f) {
                delayMs = 100;
            } else if (playbackSpeed <= 5.0f) {
                long mediaTimeUpdatePeriodMs = 100 / Math.max(1, Math.round(1 / playbackSpeed));
                delayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
                if (delayMs < (mediaTimeUpdatePeriodMs / 5)) {
                    delayMs += mediaTimeUpdatePeriodMs;
                }
                if (playbackSpeed != 1) {
                    delayMs = (long) (delayMs / playbackSpeed);
                }
            } else {
                delayMs = 100;
            }
        } else {
            delayMs = 100;
        }
        postDelayed(progressUpdater, delayMs);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Swaps the play button for the spinner and back, so only one of the two is visible.
     */
    private void setProgress(boolean progress) {
        ivPlayBt.setVisibility(progress ? GONE : VISIBLE);
        pvProgress.setVisibility(progress ? VISIBLE : GONE);
    }

    private void setProgressBarValue(long positionMs) {
        pvLinear.setValue(positionToPercent(positionMs), true);
    }

    @Override
    public void bind(VoiceLive live) {
        // A null live, or one without a voice, leaves the previous binding in place.
        if (live != null && live.voice != null) {
            this.voice = live.voice;
            this.liveId = live.id;
            // Type id "2" gets the voice_show label, any other the voice_live label.
            tvType.setText(TextUtils.equals(live.typeid, "2") ? R.string.voice_show : R.string.voice_live);
            tvPlayedCount.setText(String.valueOf(voice.voiceplayed));
            tvDuration.setText(DateTimeUtils.getStringFromLong(voice.length, "mm:ss"));
            PlayerHelper.getInstance().prepareVoice(voice);
            // Restores the slider and button from the voice's saved state, so a recycled row shows
            // where this voice stopped.
            setProgressBarValue(voice.positionMs);
            ivPlayBt.setSelected(voice.playWhenReady);

        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Resumes polling for a voice that is still playing. A header row (the detail screen's)
        // is attached before its post loads, so there may be no voice yet.
        if (voice != null && voice.playWhenReady) {
            updateProgress();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Stops polling; onAttachedToWindow resumes it.
        removeCallbacks(progressUpdater);
    }
}
