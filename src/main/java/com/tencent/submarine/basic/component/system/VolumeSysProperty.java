/*
 * Reads and sets the music stream's volume through the platform AudioManager, fetched anew from
 * the application context on every call. getMax and getCurrent report volume steps, while
 * setCurrent takes a fraction, clamps it and converts it into a step count using getMax.
 */
package com.tencent.submarine.basic.component.system;

import android.content.Context;
import android.media.AudioManager;

import com.tencent.submarine.basic.basicapi.BasicApplication;

/**
 * The music stream's volume: getCurrent/getMax in steps, setCurrent with a fraction 0..1 of the
 * maximum (clamped).
 */
public class VolumeSysProperty implements AdjustableSysProperty {
    /**
     * Maximum step count used when there is no context or AudioManager, or when the stream reports
     * a maximum of zero or less.
     */
    private static final int DEFAULT_MAX = 15;

    private AudioManager getAudioManager() {
        Context context = BasicApplication.getAppContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public float getMax() {
        AudioManager audioManager = getAudioManager();
        int max = audioManager == null ? DEFAULT_MAX : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max > 0 ? max : DEFAULT_MAX;
    }

    @Override
    public float getCurrent() {
        AudioManager audioManager = getAudioManager();
        return audioManager == null ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setCurrent(float value) {
        float degree = Math.max(0f, Math.min(1f, value));
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            // Example: value 1.4 clamps to 1 and, with a maximum of 15, sets step 15, while 0.5
            // gives round(7.5) = 8. Flags 0 asks for no volume panel and no sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(degree * getMax()), 0);
        }
    }

    @Override
    public void reset() {
    }
}
