/*
 * Ties a RestrictedSeekBar to a player. setLiveDataGetter subscribes with observeForever to
 * duration, progress and buffer, which set the bar's max, progress and secondary progress; release
 * unsubscribes. The single change listener, installed in the constructor, sets the tracking flag,
 * seeks when the drag stops, and forwards every callback to the registered tracking listeners.
 * Virtual tracking calls that same listener directly, so drags on the bar and drags over the video
 * take one path.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.view.common.RestrictedSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the progress seek bar: it follows the video's duration, position and buffer while nobody
 * drags it; a drag (on the bar, or a horizontal drag over the video as "virtual" tracking) seeks
 * the video where it is let go. Tracking listeners hear the drag.
 */
public class PlayerDragSeekbarController {
    @NonNull
    private final RestrictedSeekBar seekBar;
    @NonNull
    private final RichPlayer player;
    private final List<SeekBar.OnSeekBarChangeListener> trackingListeners = new ArrayList<>();
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    private boolean tracking;

    /**
     * These are held as fields so release can pass the very same instances to removeObserver; a
     * fresh method reference would not match and the old observer would stay subscribed.
     */
    private final Observer<Long> onDuration = this::onDuration;
    private final Observer<Long> onProgress = this::onProgress;
    private final Observer<Long> onBuffer = this::onBuffer;

    private final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // It iterates over a copy so a listener may add or remove listeners inside its
            // callback without a ConcurrentModificationException.
            for (SeekBar.OnSeekBarChangeListener l : new ArrayList<>(trackingListeners)) {
                l.onProgressChanged(bar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            tracking = true;
            for (SeekBar.OnSeekBarChangeListener l : new ArrayList<>(trackingListeners)) {
                l.onStartTrackingTouch(bar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            tracking = false;
            // The seek target is capped at the restricted max. For example, with max 60000,
            // restricted max 30000 and the thumb let go at 45000, the player seeks to 30000.
            player.seekTo(Math.min(bar.getProgress(), seekBar.getRestrictedMax()));
            for (SeekBar.OnSeekBarChangeListener l : new ArrayList<>(trackingListeners)) {
                l.onStopTrackingTouch(bar);
            }
        }
    };

    public PlayerDragSeekbarController(@NonNull RestrictedSeekBar seekBar, @NonNull RichPlayer player) {
        this.seekBar = seekBar;
        this.player = player;
        seekBar.setOnSeekBarChangeListener(listener);
    }

    private void onDuration(Long duration) {
        if (duration != null) {
            // A null duration is ignored, leaving the previous max in place.
            seekBar.setMax(duration.intValue());
        }
    }

    private void onProgress(Long position) {
        // Position updates are dropped while a drag is in progress so the thumb stays under the
        // finger. After the stop, the next update moves it again.
        if (position != null && !tracking) {
            seekBar.setProgress(position.intValue());
        }
    }

    private void onBuffer(Long buffer) {
        if (buffer != null) {
            seekBar.setSecondaryProgress(buffer.intValue());
        }
    }

    @Nullable
    public RestrictedSeekBar getPlayerSeekBar() {
        return seekBar;
    }

    public void addTrackingListener(@NonNull SeekBar.OnSeekBarChangeListener l) {
        // Duplicates are ignored, so a listener added twice still hears each event once and a
        // single remove takes it out.
        if (!trackingListeners.contains(l)) {
            trackingListeners.add(l);
        }
    }

    public void removeTrackingListener(@NonNull SeekBar.OnSeekBarChangeListener l) {
        trackingListeners.remove(l);
    }

    public boolean isTracking() {
        return tracking;
    }

    /**
     * A drag over the video starts: the bar behaves as if its thumb were held.
     */
    public void startVirtualTracking() {
        listener.onStartTrackingTouch(seekBar);
    }

    public void stopVirtualTracking() {
        // The seek uses whatever progress the bar holds at this moment, so a gesture that moves
        // the position should set the bar's progress before stopping.
        listener.onStopTrackingTouch(seekBar);
    }

    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        // Unsubscribing first means a second call moves all three observers to the new getter,
        // rather than leaving the old streams also writing to the bar.
        release();
        this.liveDataGetter = liveDataGetter;
        liveDataGetter.getLiveDuration().observeForever(onDuration);
        liveDataGetter.getLiveProgress().observeForever(onProgress);
        liveDataGetter.getLiveBuffer().observeForever(onBuffer);
    }

    public void release() {
        if (liveDataGetter != null) {
            liveDataGetter.getLiveDuration().removeObserver(onDuration);
            liveDataGetter.getLiveProgress().removeObserver(onProgress);
            liveDataGetter.getLiveBuffer().removeObserver(onBuffer);
        }
        liveDataGetter = null;
    }
}
