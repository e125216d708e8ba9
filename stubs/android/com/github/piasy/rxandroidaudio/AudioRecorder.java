/*
 * Stand-in for rxandroidaudio 1.7 (com.github.piasy.rxandroidaudio.AudioRecorder; the library is
 * served by no registry). Recording is handed on to android.media.MediaRecorder.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records one audio file at a time: prepareRecord, startRecord, then stopRecord. Failures while
 * starting or recording go to the OnErrorListener with a MediaRecorder error code.
 */
public final class AudioRecorder {

    public interface OnErrorListener {

        void onError(int error);
    }

    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private File outputFile;
    private boolean recording;
    private long startTimeMs;
    private OnErrorListener onErrorListener;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /**
     * Ends any earlier recording, then sets up a MediaRecorder writing to outputFile.
     *
     * @return false when MediaRecorder refuses the settings or the file
     */
    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File outputFile) {
        stopRecord();
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                reportError(what);
            }
        });
        try {
            mediaRecorder.setAudioSource(audioSource);
            mediaRecorder.setOutputFormat(outputFormat);
            mediaRecorder.setAudioEncoder(audioEncoder);
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            return false;
        }
        recorder = mediaRecorder;
        this.outputFile = outputFile;
        return true;
    }

    /**
     * Starts the prepared recording. Without one, or when MediaRecorder fails to start, the error
     * listener is told and false returned.
     */
    public boolean startRecord() {
        synchronized (this) {
            if (recording) {
                return true;
            }
            if (recorder != null) {
                try {
                    recorder.start();
                    recording = true;
                    startTimeMs = SystemClock.elapsedRealtime();
                    return true;
                } catch (RuntimeException e) {
                    release();
                }
            }
        }
        reportError(MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN);
        return false;
    }

    /**
     * Ends the recording and frees the recorder.
     *
     * @return the whole seconds recorded, or -1 when nothing was recording or the recording
     * could not be saved (its file is then deleted)
     */
    public synchronized int stopRecord() {
        if (recorder == null) {
            return -1;
        }
        int seconds = -1;
        if (recording) {
            try {
                recorder.stop();
                seconds = progress();
            } catch (RuntimeException e) {
                outputFile.delete();
            }
        }
        release();
        return seconds;
    }

    /** Whole seconds recorded so far, 0 while not recording. */
    public synchronized int progress() {
        return recording ? (int) ((SystemClock.elapsedRealtime() - startTimeMs) / 1000) : 0;
    }

    /** The highest amplitude since the last call (0 to 32767), 0 while not recording. */
    synchronized int maxAmplitude() {
        try {
            return recording ? recorder.getMaxAmplitude() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void release() {
        recorder.release();
        recorder = null;
        recording = false;
    }

    private void reportError(int error) {
        OnErrorListener listener;
        synchronized (this) {
            listener = onErrorListener;
        }
        if (listener != null) {
            listener.onError(error);
        }
    }
}
