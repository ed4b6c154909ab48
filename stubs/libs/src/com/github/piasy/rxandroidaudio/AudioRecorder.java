/*
 * Stand-in for the rxandroidaudio library (com.github.piasy:rxandroidaudio), which no registry
 * here serves: records audio to a file with android.media.MediaRecorder. Only the members the app
 * calls are here.
 */
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/** Records one file at a time; a new prepareRecord drops any recording still open. */
public final class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    private static AudioRecorder instance;

    private MediaRecorder recorder;
    private boolean recording;
    private long startedAtMillis;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * Sets up a recorder writing to file with the given MediaRecorder source, format and encoder.
     * Returns false when the file is null or the recorder can't be prepared.
     */
    @SuppressWarnings("deprecation") // MediaRecorder(Context) needs a context the callers don't pass
    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder,
            File file) {
        releaseRecorder();
        if (file == null) {
            return false;
        }
        MediaRecorder newRecorder = new MediaRecorder();
        try {
            newRecorder.setAudioSource(audioSource);
            newRecorder.setOutputFormat(outputFormat);
            newRecorder.setAudioEncoder(audioEncoder);
            newRecorder.setOutputFile(file.getAbsolutePath());
            newRecorder.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepareRecord failed", e);
            newRecorder.release();
            return false;
        }
        recorder = newRecorder;
        return true;
    }

    /** Starts the prepared recorder; false when none is prepared or it fails to start. */
    public synchronized boolean startRecord() {
        if (recorder == null || recording) {
            return false;
        }
        try {
            recorder.start();
        } catch (RuntimeException e) {
            Log.e(TAG, "startRecord failed", e);
            releaseRecorder();
            return false;
        }
        recording = true;
        startedAtMillis = SystemClock.elapsedRealtime();
        return true;
    }

    /** Whole seconds since the recording started; 0 when nothing is recording. */
    public synchronized int progress() {
        if (!recording) {
            return 0;
        }
        return (int) ((SystemClock.elapsedRealtime() - startedAtMillis) / 1000);
    }

    /**
     * Stops and closes the recording. Returns its length in whole seconds, or -1 when nothing was
     * recording or the recorder failed to finish the file.
     */
    public synchronized int stopRecord() {
        if (recorder == null || !recording) {
            releaseRecorder();
            return -1;
        }
        int seconds = progress();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when no valid audio was captured.
            Log.e(TAG, "stopRecord failed", e);
            seconds = -1;
        }
        releaseRecorder();
        return seconds;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            if (recording) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "stopping an unfinished recording failed", e);
                }
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
    }
}
