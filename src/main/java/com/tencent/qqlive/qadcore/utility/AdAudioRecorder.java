/*
 * Records microphone audio to a path or file descriptor with Android's MediaRecorder, and can
 * report the recorder's peak amplitude to an observer on a timer. Recording starts in one call, or
 * in two: a call with startDirectly false only configures and prepares, and a later call with
 * startDirectly true starts the prepared recorder. The flags, recorder and timer are guarded by
 * this object's monitor, which the sampling task also takes. stopRecord resets all of them so a
 * new session can begin.
 */
package com.tencent.qqlive.qadcore.utility;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.tencent.qqlive.qadutils.QAdLog;

import java.io.FileDescriptor;
import java.util.Timer;
import java.util.TimerTask;

public class AdAudioRecorder
{
    private MediaRecorder recorder = null;
    private boolean isRecording = false;
    private boolean isPrepared = false;
    private Timer timer;
    /**
     * Sampling period in milliseconds; replaced by RecordParam.freq whenever a recorder is
     * prepared, so that default of 150 usually wins over this 100.
     */
    private int freq = 100;

    public static interface AudioVolumeObserver
    {
        public void audioVolumeUpdate(int amplitude);
    }

    /**
     * outputFile takes precedence over recordPath, and at least one of them must be set; a samples
     * value of zero or less leaves the sampling rate unset.
     */
    public static class RecordParam
    {
        public String recordPath;
        public FileDescriptor outputFile;
        public int samples = -1;
        public int format = MediaRecorder.OutputFormat.AAC_ADTS;
        public int encoer = MediaRecorder.AudioEncoder.AAC;
        public int freq = 150;
    }

    public void startRecord(String filePath, final AudioVolumeObserver volumeObserver) throws Exception
    {
        RecordParam param = new RecordParam();
        param.recordPath = filePath;
        this.startRecord(param, volumeObserver, true);
    }


    /**
     * The guards reject a second start, a direct start on an unprepared leftover recorder, and a
     * second prepare. A recorder is built only when none exists, so a direct call after a
     * prepare-only call skips creation and ignores its param.
     */
    public synchronized void startRecord(RecordParam param, final AudioVolumeObserver volumeObserver, boolean startDirectly) throws Exception
    {

        QAdLog.d(this.getClass().getName(),"start record:directlyStart["+startDirectly+"]isPrepared["+isPrepared+"]");
        if (this.isRecording)
        {
            throw new Exception("recorder is already started");
        }
        else if (startDirectly && this.recorder != null && this.isPrepared == false)
        {
            throw new Exception("recorder is not prepared");
        }
        else  if (startDirectly == false && this.isPrepared == true)
        {
            throw new Exception("recorder is already prepared");
        }
        else if (this.recorder == null)
        {
            if (param != null && (param.outputFile != null || TextUtils.isEmpty(param.recordPath) == false))
            {
                QAdLog.d(this.getClass().getName(),"start record:1");
                this.recorder = new MediaRecorder();
                try
                {

                // MediaRecorder requires this order: audio source, then output format, then
                // encoder and output file, then prepare.
                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                this.recorder.setOutputFormat(param.format);
                this.recorder.setAudioEncoder(param.encoer);
                if (param.samples > 0) {
                    this.recorder.setAudioSamplingRate(param.samples);
                }

                if (param.outputFile != null)
                {
                    this.recorder.setOutputFile(param.outputFile);
                }
                else
                {
                    this.recorder.setOutputFile(param.recordPath);
                }
                this.freq = param.freq;

                QAdLog.d(this.getClass().getName(),"start record:2");
                this.recorder.prepare();
                }
                catch (Exception e)
                {
                    // On any configuration failure the recorder is released and cleared, so the
                    // object looks never started and a later call builds a new one.
                    this.recorder.release();
                    this.recorder = null;
                    throw e;
                }
                QAdLog.d(this.getClass().getName(),"start record:3");
                this.isPrepared = true;
            }
            else
            {
                throw new Exception("record param is null");
            }
        }
        if (startDirectly)
        {

            this.recorder.start();
            QAdLog.d(this.getClass().getName(),"start record:4");
            this.isRecording = true;
            if (volumeObserver != null)
            {
                //开始计时器，定时取声音大小
                this.startVolumeObserver(volumeObserver, this.freq);
            }
        }
        QAdLog.d(this.getClass().getName(),"start record done");
    }

    public synchronized boolean isPrepared()
    {
        return this.isPrepared;
    }

    public synchronized boolean isRecording()
    {
        return this.isRecording;
    }

    public synchronized void stopRecord()
    {
        // Cleared first, so a sampling task waiting on the monitor finds isRecording false and
        // skips the recorder.
        this.isRecording = false;
        this.isPrepared = false;
        this.stoptVolumeObserver();
        if (this.recorder != null)
        {
            try
            {

                // stop throws if the recorder was only prepared or captured no data; the exception
                // is logged, and the finally block still resets and releases the recorder.
                this.recorder.stop();
                QAdLog.d(this.getClass().getName(),"stop record");
            }
            catch (Exception e)
            {
                QAdLog.e(this.getClass().getName(),e);
            }
            finally
            {
                this.recorder.reset();
                this.recorder.release();
            }
        }
        this.recorder = null;
    }

    /**
     * 启动定时器，50ms后开始，每隔freq毫秒发送一次当前分贝值
     */
    public void startVolumeObserver(final AudioVolumeObserver volumeObserver, long freq)
    {
        this.timer = new Timer();
        TimerTask tt = new TimerTask()
        {

            public void run()
            {
                // Uses the same monitor as the synchronized methods, so sampling never overlaps
                // stopRecord releasing the recorder; the observer runs on the timer thread while
                // the monitor is held.
                synchronized (AdAudioRecorder.this)
                {
                    if (recorder != null && isRecording)
                    {
                        int amplitude = recorder.getMaxAmplitude();
                        volumeObserver.audioVolumeUpdate(amplitude);
                    }
                }
            }
        };
        // The first sample comes after 50 ms and then one every freq ms: with freq 150, calls land
        // near 50, 200 and 350 ms.
        timer.schedule(tt, 50, freq);
    }

    public void stoptVolumeObserver()
    {
        if (timer != null)
        {
            timer.cancel();
        }
    }
}
