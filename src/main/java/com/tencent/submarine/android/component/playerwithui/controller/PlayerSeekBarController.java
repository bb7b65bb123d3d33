/*
 * Binds a PlayerSeekBar to a Player in both directions. LiveData observers push duration, playback
 * position, buffer position and mid-ad positions into the bar, and a seek-bar listener turns a
 * finished drag into a seek. The seekBarInTracking flag is set when a touch starts and cleared
 * when it stops, and while it is set the position and buffer observers leave the bar alone, so
 * playback does not pull the thumb from under the finger. During a drag, overlay text views show
 * the bar's position and max as time text, and an optional outside listener receives each bar
 * callback. setLiveDataGetter registers the observers with observeForever and release removes
 * them.
 */
package com.tencent.submarine.android.component.playerwithui.controller;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.impl.PlayerControlConstants;
import com.tencent.submarine.android.component.playerwithui.view.PlayerSeekBar;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;

import java.util.List;

public class PlayerSeekBarController {
    private static final String TAG = "ControlSeekBar";
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; the progress and buffer
     * observers check it and skip updates while it is set.
     */
    private boolean seekBarInTracking = false;

    @NonNull
    private final Player player;

    /**
     * Gets every seek-bar callback after this controller's own handling; on stop it is called
     * after the seek and the flag reset but before the overlay views are hidden.
     */
    @Nullable
    private SeekBar.OnSeekBarChangeListener inTrackingListener;

    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;

    /**
     * Attached in initSeekBar; bar progress and max are treated as milliseconds, the same unit
     * passed to seekTo and accurateSeekTo.
     */
    @NonNull
    private final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (inTrackingListener != null) {
                inTrackingListener.onProgressChanged(seekBar, progress, fromUser);
            }
            // The text views are only written while they are visible, which in practice means
            // during a drag.
            updateTrackingProgress();

            // The whole-second value stored at the end of a drag is reset to -1 by the next
            // progress change, whether it comes from the user or from the position observer.
            Integer seekProgress = player.getPlayerStatusHolder().getSeekProgress();
            if (seekProgress != null && seekProgress > -1) {
                // 清理seekProgress
                player.getPlayerStatusHolder().setSeekProgress(-1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seekBarInTracking = true;
            showTrackingViews(true);
            if (inTrackingListener != null) {
                inTrackingListener.onStartTrackingTouch(seekBar);
            }

            QQLiveLog.d(TAG, "onStartTrackingTouch:showTracking views");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int positionMilliSec = seekBar.getProgress();
            // Clamp so the seek target never exceeds the bar's max, which is the duration.
            if (positionMilliSec > seekBar.getMax()) {
                positionMilliSec = seekBar.getMax();
            }

            long curPost = player.getCurrentPos();

            // 用以支持精准seek 和 直接seek的不同。
            long minDiffTime = TabManagerHelper.getConfigInt("player_accurate_seek_interval") * 1000;
            // Both config values are in seconds and are scaled to milliseconds to compare with
            // positions.
            long minIgnoreDiffTime = TabManagerHelper.getConfigInt("player_ignore_seek_interval") * 1000;
            QQLiveLog.i(TAG, "onStopTrackingTouch seek to " + "\n"
                    + "positionMilliSec is : " + positionMilliSec + ";\n"
                    + "curPost is : " + curPost + ";\n"
                    + "minDiffTime is : " + minDiffTime + "s;\n"
                    + "minIgnoreDiffTime is : " + minIgnoreDiffTime);
            // Example with an accurate interval of 10 and an ignore interval of 1: a 500 ms move
            // seeks nowhere, a 5000 ms move uses accurateSeekTo, and a 30000 ms move uses the
            // plain seekTo.
            long diffTime = positionMilliSec - curPost;
            if (Math.abs(diffTime) > minIgnoreDiffTime) {
                if (Math.abs(diffTime) <= minDiffTime) {
                    player.accurateSeekTo(positionMilliSec);
                } else {
                    player.seekTo(positionMilliSec);
                }
            }
            // Stored even when no seek was issued, as whole seconds through integer division; for
            // example, 65999 ms is stored as 65. It uses the raw progress, not the clamped value.
            player.getPlayerStatusHolder().setSeekProgress(seekBar.getProgress() / 1000);
            // Cleared before the outside listener runs, so that listener already sees tracking as
            // ended.
            seekBarInTracking = false;

            if (inTrackingListener != null) {
                inTrackingListener.onStopTrackingTouch(seekBar);
            }
            showTrackingViews(false);
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    @Nullable
    private PlayerSeekBar playerSeekBar;
    @Nullable
    private TextView trackingProgressTextView;
    @Nullable
    private TextView trackingMaxProgressTextView;
    @Nullable
    private ImageView trackingThumbView;

    /**
     * initSeekBar runs here, so the change listener and styling are in place before any observer
     * can be attached through setLiveDataGetter.
     */
    public PlayerSeekBarController(
            @NonNull PlayerSeekBar playerSeekBar,
            @NonNull ImageView trackingThumbView,
            @NonNull TextView trackingProgressTextView,
            @NonNull TextView trackingMaxProgressTextView,
            @NonNull Player player) {
        this.playerSeekBar = playerSeekBar;
        this.trackingThumbView = trackingThumbView;
        this.trackingProgressTextView = trackingProgressTextView;
        this.trackingMaxProgressTextView = trackingMaxProgressTextView;
        this.player = player;

        initSeekBar();
    }

    /**
     * Does nothing if setLiveDataGetter was never called. The observer fields are the same
     * instances that were registered, so removeObserver matches them.
     */
    public void release() {
        // 移除监听 event
        if (liveDataGetter != null) {
            liveDataGetter.getLiveDuration().removeObserver(onDurationChanged);
            liveDataGetter.getLiveProgress().removeObserver(onProgressChanged);
            liveDataGetter.getLiveBuffer().removeObserver(onBufferChanged);
            liveDataGetter.getLiveMidAdPositions().removeObserver(onMidAdPositionsChanged);
        }
    }

    /**
     * observeForever has no lifecycle owner, so these observers stay until release. Only the most
     * recently passed getter is kept, and release detaches from that one alone.
     */
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        // 监听
        liveDataGetter.getLiveDuration().observeForever(onDurationChanged);
        liveDataGetter.getLiveProgress().observeForever(onProgressChanged);
        liveDataGetter.getLiveBuffer().observeForever(onBufferChanged);
        liveDataGetter.getLiveMidAdPositions().observeForever(onMidAdPositionsChanged);

        this.liveDataGetter = liveDataGetter;
    }

    public void setInTrackingListener(@NonNull SeekBar.OnSeekBarChangeListener inTrackingListener) {
        this.inTrackingListener = inTrackingListener;
    }

    @Nullable
    public PlayerSeekBar getPlayerSeekBar() {
        return playerSeekBar;
    }

    /**
     * 虚拟手指滑动
     */
    public void startVirtualTracking() {
        if (playerSeekBar != null) {
            playerSeekBar.startTracking();
        }
    }

    /**
     * 停止虚拟手指滑动
     */
    public void stopVirtualTracking() {
        if (playerSeekBar != null) {
            playerSeekBar.stopTracking();
        }
    }

    /**
     * Only the bar and the thumb view are shown; the two text views are driven only by
     * showTrackingViews.
     */
    public void show() {
        QQLiveLog.d("BasePlayerControlUI", "seekbar show");
        if (playerSeekBar != null) {
            playerSeekBar.setVisibility(View.VISIBLE);
        }

        if (trackingThumbView != null) {
            trackingThumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the views' layout space, unlike GONE.
     */
    public void hide() {
        QQLiveLog.d("BasePlayerControlUI", "seekbar hide");
        if (playerSeekBar != null) {
            playerSeekBar.setVisibility(View.INVISIBLE);
        }

        if(trackingThumbView != null){
            trackingThumbView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSeekBarEnabled(boolean enabled) {
        if (playerSeekBar != null) {
            playerSeekBar.setEnabled(enabled);
        }
    }

    /**
     * Skipped entirely when there is no touch-down thumb. Otherwise each side loses half the
     * thumb's bounds width; for example, left 40 with a 24 px wide thumb gives padding 28.
     */
    public void setSeekBarPadding(int left, int right) {
        if (playerSeekBar != null && playerSeekBar.getTouchDownThumb() != null) {
            int thumbSpace = playerSeekBar.getTouchDownThumb().getBounds().width() / 2; //减去thumb多留的边界空间
            playerSeekBar.setPadding(left - thumbSpace, 0, right - thumbSpace, 0);
        }
    }

    private void onMidAdPositionsChanged(List<Integer> midAdPositions) {
        if (playerSeekBar != null) {
            playerSeekBar.setRestrictedPositions(midAdPositions);
        }
    }

    /**
     * Does nothing without a bar. Otherwise it attaches the listener and applies colours, radii,
     * track heights and thumb drawables from resources and the SeekBarConstants.
     */
    private void initSeekBar() {
        if (playerSeekBar == null) {
            return;
        }

        playerSeekBar.setOnSeekBarChangeListener(listener);

        Resources res = playerSeekBar.getContext().getResources();
        playerSeekBar.setLeftTrackGradient(res.getColor(R.color.player_seek_bar_left_track_start_color),
                res.getColor(R.color.player_seek_bar_left_track_end_color));
        playerSeekBar.setRightTrackColor(res.getColor(R.color.player_seek_bar_right_track_color));
        playerSeekBar.setSecondaryTrackColor(res.getColor(R.color.player_seek_bar_secondary_track_color));
        playerSeekBar.setRoundedRadius(PlayerControlConstants.SeekBarConstants.ROUND_CORNER_RADIUS,
                PlayerControlConstants.SeekBarConstants.ROUND_CORNER_RADIUS_DOWN);
        playerSeekBar.animateHeights(PlayerControlConstants.SeekBarConstants.TRACK_HEIGHT,
                PlayerControlConstants.SeekBarConstants.TRACK_HEIGHT_DOWN,
                PlayerControlConstants.SeekBarConstants.TRACK_ANIMATION_DURATION);

        final Drawable thumbNormal = res.getDrawable(R.drawable.player_seek_bar_thumb_normal);
        final Drawable thumbPress = res.getDrawable(R.drawable.player_seek_bar_thumb_touch_down);
        playerSeekBar.setThumbAnimated(thumbNormal, thumbPress, PlayerControlConstants.SeekBarConstants.THUMB_ANIMATION_DURATION);
    }

    /**
     * The observers are kept as final fields, built during construction, so that release can
     * remove exactly the instances that setLiveDataGetter registered.
     */
    private final Observer<Long> onDurationChanged = this::onDurationChanged;
    private void onDurationChanged(long duration) {
        if (playerSeekBar != null) {
            // The duration is narrowed to int to become the bar's max in milliseconds.
            playerSeekBar.setMax((int) duration);
        }
    }

    private final Observer<Long> onProgressChanged = this::onProgressChanged;
    private void onProgressChanged(Long curPost) {
        // Null values and updates during a drag are ignored.
        if (playerSeekBar != null && !seekBarInTracking && curPost != null) {
            playerSeekBar.setProgress(curPost.intValue());
        }
    }

    private final Observer<Long> onBufferChanged = this::onBufferChanged;
    private void onBufferChanged(Long bufferPos) {
        // The buffered (secondary) progress is frozen during a drag, like the main progress.
        if (playerSeekBar != null && !seekBarInTracking && bufferPos != null) {
            playerSeekBar.setSecondaryProgress(bufferPos.intValue());
        }
    }

    private final Observer<List<Integer>> onMidAdPositionsChanged = this::onMidAdPositionsChanged;

    /**
     * If any of the three views is null, nothing changes. Hiding uses INVISIBLE, so the layout
     * does not shift.
     */
    private void showTrackingViews(boolean isShow) {
        QQLiveLog.d(TAG, "showTrackingViews:" + isShow);
        if (trackingProgressTextView == null || trackingMaxProgressTextView == null || trackingThumbView == null) {
            return;
        }

        final int visibility = isShow ? View.VISIBLE : View.INVISIBLE;

        trackingProgressTextView.setVisibility(visibility);
        trackingMaxProgressTextView.setVisibility(visibility);
        trackingThumbView.setVisibility(visibility);
    }

    private void updateTrackingProgress() {
        if (playerSeekBar == null) {
            return;
        }
        if (trackingProgressTextView == null || trackingMaxProgressTextView == null) {
            return;
        }

        // Returns unless both text views are visible, so progress changes outside a drag do not
        // write text.
        if (trackingMaxProgressTextView.getVisibility() != View.VISIBLE
                || trackingProgressTextView.getVisibility() != View.VISIBLE) {
            return;
        }
        long positionMilliseconds = playerSeekBar.getProgress();
        long max = playerSeekBar.getMax();

        // 将进度限制在 [0, max] 范围内
        {
            // Example: a progress of -5 shows as 0, and a progress above max shows as max.
            if (positionMilliseconds < 0) {
                positionMilliseconds = 0;
            }

            if (positionMilliseconds > max) {
                positionMilliseconds = max;
            }
        }

        final String position = TimeUtils.millionSecondsTohhMMSS(positionMilliseconds);
        // The " / " prefix makes the two views read together as position followed by total
        // duration.
        final String duration = " / " + TimeUtils.millionSecondsTohhMMSS(max);

        trackingProgressTextView.setText(position);
        trackingMaxProgressTextView.setText(duration);
    }
}
