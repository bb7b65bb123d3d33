package com.tencent.adcore.utility;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;

/**
 * Records from the microphone with the system MediaRecorder: a first {@link #record} call with a
 * config prepares the recorder (format, channels, sample rate, output to a file descriptor or a
 * file), a later call with {@code start} starts it and, with a callback, reports the volume (the
 * recorder's max amplitude) every {@code volumeFreq} ms.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    /** How to record and where to. */
    public static class RecordConfig {
        public int format;
        public int channels;
        public int sampleRate;
        public int volumeFreq;
        public String filePath;
        public FileDescriptor fileDescriptor;
    }

    /** Told the volume while recording. */
    public interface RecordCallback {
        void onVolume(int volume);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordConfig config;
    private RecordCallback callback;
    private boolean recording;
    private boolean paused;

    private final Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            MediaRecorder current = recorder;
            if (current == null || !recording || callback == null) {
                return;
            }
            try {
                callback.onVolume(current.getMaxAmplitude());
            } catch (RuntimeException e) {
                AdLog.e(TAG, "getMaxAmplitude: " + e);
            }
            handler.postDelayed(this, Math.max(20, config == null ? 100 : config.volumeFreq));
        }
    };

    /**
     * Prepares the recorder when a config is given; starts it when start is true.
     *
     * @throws Exception when the recorder cannot be prepared or started
     */
    public synchronized void record(RecordConfig recordConfig, RecordCallback recordCallback, boolean start)
            throws Exception {
        if (recordConfig != null) {
            release();
            config = recordConfig;
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(recordConfig.format);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(recordConfig.channels);
            recorder.setAudioSamplingRate(recordConfig.sampleRate);
            if (recordConfig.fileDescriptor != null) {
                recorder.setOutputFile(recordConfig.fileDescriptor);
            } else {
                recorder.setOutputFile(recordConfig.filePath);
            }
            recorder.prepare();
        }
        if (start) {
            if (recorder == null) {
                throw new IllegalStateException("recorder not prepared");
            }
            recorder.start();
            recording = true;
            paused = false;
            callback = recordCallback;
            if (callback != null) {
                handler.post(volumeTask);
            }
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /** Stops (if recording) and frees the recorder. */
    public synchronized void release() {
        handler.removeCallbacks(volumeTask);
        if (recorder != null) {
            try {
                if (recording) {
                    recorder.stop();
                }
            } catch (RuntimeException e) {
                AdLog.e(TAG, "stop: " + e);
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
        paused = false;
        callback = null;
    }
}
