/*
 * Plain stand-in for the video engine (no decoder or renderer here). It "plays" a video id on the
 * clock: the length is worked out from the id (60..599 s), the position runs with the clock times
 * the speed ratio while playing, seeks move it, completion fires when it reaches the end (or the
 * skip end position it was opened with, where the tail it skips begins). Ids
 * must be 1..64 letters, digits or '_' or the open fails with ERROR_INVALID_VID. It offers the
 * definitions sd, hd, shd and fhd; a mute only keeps the choice (no sound). Callbacks come on the thread that opened it (a Looper thread).
 */
package com.tencent.qqlive.tvkplayer.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Nothing is decoded, drawn or fetched here. The position is only arithmetic: basePositionMs plus
 * the clock time since baseClockMs times speed, capped at endMs. Completion is one delayed
 * Runnable on the handler, which start, seek and a speed change post again. For example, 120 000
 * ms left at speed 2.0 gives a 60 000 ms delay. The buffered position is a fixed 30 s lead on the
 * position, not data that has loaded. Every video offers the same four definitions, and a
 * definition switch only keeps the name and reports success.
 */
public class TVKStandInMediaPlayer implements ITVKMediaPlayer {
    private static final Pattern VID = Pattern.compile("[A-Za-z0-9_]{1,64}");
    private static final List<String> DEFINITIONS = Collections.unmodifiableList(Arrays.asList("sd", "hd", "shd", "fhd"));
    private static final long BUFFER_AHEAD_MS = 30_000L;

    private Handler handler;
    private OnPlayerListener listener;
    private boolean opened;
    private boolean playing;
    private boolean outputMute;
    private long durationMs;
    private long endMs;
    private long basePositionMs;
    private long baseClockMs;
    private float speed = 1.0f;
    private String definition = "sd";
    private final Runnable completion = this::onReachEnd;

    @Override
    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    /** The length that a video plays here: 60 to 599 s, by its vid. */
    public static int lengthSeconds(String vid) {
        return 60 + Math.floorMod(vid.hashCode(), 540);
    }

    @Override
    public void openMediaPlayer(TVKPlayerVideoInfo videoInfo, String def, long startPositionMs, long skipEndPositionMs) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
        stopInner();
        String vid = videoInfo == null ? null : videoInfo.getVid();
        if (vid == null || !VID.matcher(vid).matches()) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(this, ERROR_INVALID_VID, "invalid vid: " + vid);
                }
            });
            return;
        }
        durationMs = lengthSeconds(vid) * 1000L;
        endMs = skipEndPositionMs > 0 ? Math.min(skipEndPositionMs, durationMs) : durationMs;
        definition = DEFINITIONS.contains(def) ? def : DEFINITIONS.get(0);
        basePositionMs = Math.max(0, Math.min(startPositionMs, endMs));
        speed = 1.0f;
        opened = true;
        handler.post(() -> {
            if (opened && listener != null) {
                listener.onVideoPrepared(this);
            }
        });
    }

    @Override
    public void start() {
        if (!opened) {
            if (listener != null) {
                listener.onError(this, ERROR_NOT_OPENED, "start before open");
            }
            return;
        }
        if (playing) {
            return;
        }
        if (basePositionMs >= endMs) {
            basePositionMs = 0;
        }
        playing = true;
        baseClockMs = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void setOutputMute(boolean mute) {
        outputMute = mute;
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePositionMs = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        stopInner();
    }

    private void stopInner() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        playing = false;
        opened = false;
        basePositionMs = 0;
    }

    @Override
    public void release() {
        stopInner();
        listener = null;
    }

    @Override
    public void seekTo(long positionMs) {
        if (!opened) {
            return;
        }
        basePositionMs = Math.max(0, Math.min(positionMs, endMs));
        baseClockMs = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onSeekComplete(this);
            }
        });
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        if (ratio <= 0) {
            return;
        }
        basePositionMs = getCurrentPosition();
        baseClockMs = SystemClock.uptimeMillis();
        speed = ratio;
        if (playing) {
            scheduleCompletion();
        }
    }

    @Override
    public boolean switchDefinition(String def) {
        if (!opened || !DEFINITIONS.contains(def)) {
            return false;
        }
        definition = def;
        handler.post(() -> {
            if (listener != null) {
                listener.onDefinitionSwitched(this, def);
            }
        });
        return true;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePositionMs;
        }
        long elapsed = SystemClock.uptimeMillis() - baseClockMs;
        return Math.min(endMs, basePositionMs + (long) (elapsed * speed));
    }

    @Override
    public long getDuration() {
        return opened ? durationMs : 0;
    }

    @Override
    public long getBufferedPosition() {
        return opened ? Math.min(endMs, getCurrentPosition() + BUFFER_AHEAD_MS) : 0;
    }

    @Override
    public String getCurrentDefinition() {
        return definition;
    }

    @Override
    public List<String> getSupportedDefinitions() {
        return opened ? DEFINITIONS : Collections.emptyList();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        long remain = endMs - getCurrentPosition();
        handler.postDelayed(completion, Math.max(0, (long) Math.ceil(remain / speed)));
    }

    private void onReachEnd() {
        basePositionMs = endMs;
        playing = false;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }
}
