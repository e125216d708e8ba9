/*
 * Records a voice message as a series of segments on a fullscreen screen, plays them back, and
 * passes the result to PublishVoiceEditActivity. Releasing a touch on the record button either
 * checks permission and starts a segment or stops the current one. startRecording prepares a file,
 * plays a ready cue, starts the shared recorder and streams amplitude ticks that update the clock
 * and stop at 60 seconds. stopRecording keeps segments of two or more seconds in voiceFiles and
 * adds them to recordedDuration, which reset, save and playback then use. Save merges several
 * segments into one m4a.
 */
package com.garrovia.whisper.publish;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.model.Voice;
import com.bin.common.model.VoiceLive;
import com.bin.common.player.Mp4ParseUtil;
import com.bin.common.player.PlayerHelper;
import com.bin.common.tool.FileUtil;
import com.bin.common.widget.BImageView;
import com.bin.common.widget.BTextView;
import com.bin.util.DateTimeUtils;
import com.bin.util.ListUtil;
import com.bin.util.TaskUtil;
import com.bin.util.ToastUtil;
import com.github.piasy.rxandroidaudio.AudioRecorder;
import com.github.piasy.rxandroidaudio.PlayConfig;
import com.github.piasy.rxandroidaudio.RxAmplitude;
import com.github.piasy.rxandroidaudio.RxAudioPlayer;
import com.garrovia.whisper.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class PublishVoiceActivity extends RxAppCompatActivity implements AudioRecorder.OnErrorListener {

    @BindView(R.id.iv_record_reset)
    BImageView ivRecordReset;

    @BindView(R.id.iv_record)
    BImageView ivRecord;

    @BindView(R.id.iv_record_save)
    BImageView ivRecordSave;

    @BindView(R.id.iv_recording)
    BImageView ivRecording;

    @BindView(R.id.iv_recording_1)
    BImageView ivRecording1;

    @BindView(R.id.v_recording_line)
    View vRecordingLine;

    @BindView(R.id.tv_rec)
    BTextView tvRec;

    @BindView(R.id.tv_time)
    BTextView tvTime;

    @BindView(R.id.iv_record_logo)
    BImageView ivRecordLogo;

    @BindView(R.id.tv_des)
    BTextView tvDes;

    /**
     * Follows the selected state of the recording views. The touch handler reads it to choose
     * between starting and stopping.
     */
    private boolean recording = false;

    /**
     * Milliseconds of the kept segments only. The segment in progress is added on the fly in the
     * amplitude subscriber.
     */
    private long recordedDuration;

    /**
     * Segment files in recording order, which is the order save merges them in and playback walks
     * them.
     */
    private ArrayList<File> voiceFiles = new ArrayList<>();

    /**
     * Sets all six recording views and the flag together, so the look of the screen and the touch
     * logic stay in step.
     */
    private void setRecordingState(boolean state) {
        tvRec.setSelected(state);
        ivRecord.setSelected(state);
        ivRecordLogo.setSelected(state);
        ivRecording.setSelected(state);
        ivRecording1.setSelected(state);
        vRecordingLine.setSelected(state);
        this.recording = state;
    }

    /**
     * Reset and save appear only when at least one segment was kept. INVISIBLE keeps their layout
     * space.
     */
    private void updateActionButtons() {
        boolean hasSegments = !voiceFiles.isEmpty();
        ivRecordReset.setVisibility(hasSegments ? View.VISIBLE : View.INVISIBLE);
        ivRecordSave.setVisibility(hasSegments ? View.VISIBLE : View.INVISIBLE);
    }

    private RxAudioPlayer audioPlayer;
    private AudioRecorder audioRecorder;

    /**
     * Takes the player and the recorder from getInstance and routes recorder errors to onError on
     * this screen.
     */
    private void initAudio() {
        audioPlayer = RxAudioPlayer.getInstance();
        audioRecorder = AudioRecorder.getInstance();
        recording = false;
        audioRecorder.setOnErrorListener(this);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, PublishVoiceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // fullscreen from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_voice);
        ButterKnife.bind(this);
        initAudio();
        ivRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP acts, so a press starts or stops on release. Returning true
                // consumes every event, including the down event that must be consumed to receive
                // the later up.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        if (!recording) {
                            // Goes through the permission dispatcher, which calls startRecording
                            // at once if both permissions are already granted.
                            requestRecordPermission();
                        } else {
                            stopRecording();
                        }
                        break;
                }
                return true;
            }
        });
        // Any files already in /voices are deleted, so the directory starts out matching the empty
        // voiceFiles list.
        FileUtil.deleteFiles("/voices");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.stopPlay();
        }
        // The recorder is shared: a segment still recording is ended and this screen let go.
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
            audioRecorder.setOnErrorListener(null);
        }
    }

    @Override
    public void onError(final int error) {
        // onError is reached from the recorder listener and from the recording stream's error
        // handler, so all view work is posted to the UI thread.
        TaskUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getApplicationContext(), R.string.record_error);
                tvDes.setText(R.string.record_failure);
                setRecordingState(false);
                // The segment in progress is dropped. Unlike stopRecording, this adds nothing to
                // voiceFiles or recordedDuration.
                audioRecorder.stopRecord();
                if (recordDisposable != null) {
                    recordDisposable.dispose();
                }
                updateActionButtons();
            }
        });

    }

    private void requestRecordPermission() {
        PublishVoiceActivityPermissionsDispatcher.requestRecordPermissionsWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PublishVoiceActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    private void stopRecording() {
        // The returned length is treated as whole seconds and multiplied by 1000 below.
        int recorded = audioRecorder.stopRecord();
        // Segments under two seconds are not kept. A result of 5 adds 5000 ms and appends
        // voiceFile.
        if (recorded >= 2) {
            recordedDuration += recorded * 1000;
            voiceFiles.add(voiceFile);
        }
        // Disposing the stream stops the per-tick clock updates. The field is nulled so a later
        // call skips this step.
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            recordDisposable.dispose();
            recordDisposable = null;
        }
        // Below 60000 ms the hint invites another segment, or a first one if none was kept. At
        // 60000 ms or more it reports completion.
        if (recordedDuration < 60 * 1000) {
            tvDes.setText(ListUtil.isNotEmpty(voiceFiles) ? R.string.click_record_continue : R.string.click_recording);
        } else {
            tvDes.setText(R.string.record_complete);
        }
        // The clock falls back to the kept total, so the time of a discarded short segment
        // disappears from it.
        tvTime.setText(DateTimeUtils.getStringFromLong(recordedDuration, "mm:ss"));
        setRecordingState(false);
        updateActionButtons();
    }

    /**
     * Subscription of the current recording stream. stopRecording and onError dispose it.
     */
    private Disposable recordDisposable;
    /**
     * File of the segment being recorded. It is set inside the prepare callable on the io thread
     * and read by stopRecording when the segment is kept.
     */
    private File voiceFile;

    /**
     * Package-private so the permission dispatcher can call it. With 60000 ms or more already
     * kept, it only shows the limit toast.
     */
    void startRecording() {
        PlayerHelper.getInstance().stopPlayer();
        if (recordedDuration >= 60 * 1000) {
            ToastUtil.toast(getApplicationContext(), String.format(getString(R.string.record_time_max), String.valueOf(60)));
        } else {
            FileUtil.initDirectory("whisper");
            recordDisposable = Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each segment in /voices gets a distinct name from System.nanoTime.
                    voiceFile = new File(FileUtil.getFilePath("/voices")
                            + File.separator + System.nanoTime()
                            + ".file.m4a");
                    return audioRecorder.prepareRecord(MediaRecorder.AudioSource.MIC,
                            MediaRecorder.OutputFormat.MPEG_4,
                            MediaRecorder.AudioEncoder.AAC,
                            voiceFile
                    );
                }
            }).flatMap(new Function<Object, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Object prepared) throws Exception {
                    // A false result from prepareRecord becomes an IOException, which reaches the
                    // error consumer and so onError.
                    if (!(Boolean) prepared) {
                        throw new IOException("Cannot prepare " + voiceFile);
                    }
                    // The ready cue plays before recording starts. Its completion fires the
                    // doOnComplete step below.
                    return audioPlayer.play(PlayConfig.res(getApplicationContext(), R.raw.audio_record_ready).build());
                }
            }).doOnComplete(new Action() {
                @Override
                public void run() {
                    TaskUtil.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvDes.setText(R.string.record_has_ing);
                            setRecordingState(true);
                        }
                    });
                    // startRecord is called here directly, not inside the posted runnable, so it
                    // does not wait for the views to switch.
                    audioRecorder.startRecord();
                }
            }).flatMap(new Function<Object, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(Object ignored) throws Exception {
                    // Each value from the cue stream is mapped to amplitude ticks from the
                    // recorder, and those ticks drive the subscriber. The chain is bound to the
                    // activity lifecycle, runs on io and delivers ticks on the main thread.
                    return RxAmplitude.from(audioRecorder);
                }
            }).compose(this.<Object>bindToLifecycle())
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new io.reactivex.functions.Consumer<Object>() {
                          @Override
                          public void accept(Object tick) {
                              // progress() is treated as whole seconds of the current segment.
                              // Adding it to the kept total gives the time shown.
                              int time = audioRecorder.progress() * 1000;
                              tvTime.setText(DateTimeUtils.getStringFromLong(recordedDuration + time, "mm:ss"));
                              long duration = recordedDuration + time;
                              // From 50 s on, the hint shows the seconds left until 60. At 53000
                              // ms it shows (60000 - 53000) / 1000 = 7.
                              if (duration >= 50 * 1000) {
                                  tvDes.setText(String.format(getString(R.string.voice_msg_input_hint_time_limited_formatter),
                                      (50 * 1000 + 10 * 1000 - duration) / (1000)));
                                  // Reaching 60000 ms stops recording and keeps the segment, so
                                  // the cap applies even without a tap.
                                  if (duration >= 60 * 1000) {
                                      stopRecording();
                                  }
                              }
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) {
                              // A failed preparation, cue or amplitude stream ends like a
                              // recorder error.
                              onError(MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN);
                          }
                      });
        }
    }


    /**
     * Called by the dispatcher on a plain denial. It ends any recording, shows the permission
     * toast and closes the screen.
     */
    void onRecordPermissionDenied() {
        stopRecording();
        ToastUtil.toast(getApplicationContext(), R.string.permission_record_audio);
        finish();
    }

    /**
     * Called when the system will no longer show the request. It closes the screen after the
     * never-ask message.
     */
    void onRecordPermissionNeverAsk() {
        stopRecording();
        ToastUtil.toast(getApplicationContext(), R.string.permission_neverask);
        finish();
    }


    /**
     * Back stops playback first. The recorder is handled in onDestroy.
     */
    @Override
    public void onBackPressed() {
        if (audioPlayer != null) {
            audioPlayer.stopPlay();
        }
        super.onBackPressed();
    }

    @OnClick(R.id.iv_record_reset)
    void onClickReset() {
        audioPlayer.stopPlay();
        // Ends a segment still recording, then empties the list, resets the total and deletes
        // every segment file.
        stopRecording();
        recordedDuration = 0;
        tvTime.setText("00:00");
        tvDes.setText(R.string.click_recording);
        voiceFiles.clear();
        FileUtil.deleteFiles("/voices");
        updateActionButtons();
    }

    @OnClick(R.id.iv_record_save)
    void onClickSave() {
        audioPlayer.stopPlay();
        // Closes any segment still recording, which is kept like one stopped by a tap.
        stopRecording();
        // With no kept segment, save shows an error toast and the screen stays open.
        int size = ListUtil.sizeOf(voiceFiles);
        if (size <= 0) {
            ToastUtil.toast(this, R.string.hint_error_voice);
        } else {
            // A new merge target name is made first but used only for two or more segments. A
            // single segment is passed on as it is.
            File recordVoiceFile = new File(FileUtil.getFilePath("/voices") + File.separator + System.nanoTime() + ".filetotal.m4a");
            if (size == 1) {
                recordVoiceFile = voiceFiles.get(0);
            } else {
                try {
                    // Appends the segments in list order into recordVoiceFile. On IOException the
                    // screen stays open and the list is unchanged.
                    Mp4ParseUtil.appendMp4List(voiceFiles, recordVoiceFile);
                } catch (IOException e) {
                    ToastUtil.toast(this, R.string.not_voice);
                    return;
                }
            }
            // If the output file does not exist, nothing happens and the screen stays open.
            if (recordVoiceFile.exists()) {
                VoiceLive voiceLive = new VoiceLive();
                Voice voice = new Voice();
                voice.format = "m4a";
                voice.size = recordVoiceFile.length();
                voice.url = recordVoiceFile.getAbsolutePath();
                // length is the kept total in milliseconds, the same value the clock shows, and is
                // not read from the file.
                voice.length = recordedDuration;
                voiceLive.setVoice(voice);
                startActivity(PublishVoiceEditActivity.getIntent(this, voiceLive));
                finish();
            }

        }
    }

    /**
     * Index of the next segment in sequential playback. It goes back to 0 once the end is passed.
     */
    private int playIndex = 0;

    /**
     * Plays voiceFiles one after another: each completion increments playIndex and calls startPlay
     * again until the index passes the end. Errors are swallowed, so a failing segment ends the
     * chain without advancing, and the next tap starts from it.
     */
    @OnClick(R.id.rl_record)
    public void startPlay() {
        if (playIndex < ListUtil.sizeOf(voiceFiles)) {
            File file = voiceFiles.get(playIndex);
            audioPlayer.play(PlayConfig.file(file)
                    .streamType(AudioManager.STREAM_SYSTEM).build())
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(Functions.<Object>emptyConsumer(), new Consumer<Throwable>() {
                           @Override
                           public void accept(Throwable throwable) {
                           }
                       }, new Action() {
                           @Override
                           public void run() {
                               playIndex++;
                               startPlay();
                           }
                       });
        } else {
            playIndex = 0;
        }
    }

}
