package com.tencent.adcore.utility;

import android.media.MediaRecorder;

import com.tencent.qqlive.qadcore.utility.AdAudioRecorder;

import java.io.FileDescriptor;

/**
 * The old SDK's name and call shape for the ad audio recorder ({@link AdAudioRecorder}, which does
 * the recording): a first {@link #record} with a config prepares it, a later one with {@code start}
 * starts it and, with a callback, reports the volume every {@code volumeFreq} ms.
 */
public class AudioRecorder extends AdAudioRecorder {

    /** How to record and where to (AMR when the format is an AMR one, else AAC). */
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

    public void record(RecordConfig config, RecordCallback callback, boolean start) throws Exception {
        RecordParam param = null;
        if (config != null) {
            param = new RecordParam();
            param.format = config.format;
            param.encoer = config.format == MediaRecorder.OutputFormat.AMR_NB
                    ? MediaRecorder.AudioEncoder.AMR_NB
                    : config.format == MediaRecorder.OutputFormat.AMR_WB
                    ? MediaRecorder.AudioEncoder.AMR_WB : MediaRecorder.AudioEncoder.AAC;
            param.samples = config.sampleRate;
            param.freq = config.volumeFreq > 0 ? config.volumeFreq : param.freq;
            param.recordPath = config.filePath;
            param.outputFile = config.fileDescriptor;
        }
        startRecord(param, callback == null ? null : callback::onVolume, start);
    }

    /** Nothing pauses this recorder. */
    public boolean isPaused() {
        return false;
    }

    /** Stops (if recording) and frees the recorder. */
    public void release() {
        stopRecord();
    }
}
