/*
 * Turns a long press into temporary speed play. onLongPress saves the current speed from the
 * status holder, applies the view model's speed and sets the speed-playing flag; onUp and onCancel
 * restore the saved speed and clear the flag. That flag tells stopSpeedPlay whether a speed play
 * is running, and it also drives the hint layout.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay.SpeedPlayViewModel;
import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * Long press on a playing video plays it at the configured speed until the finger lifts (or the
 * touch is cancelled); then the speed it had before comes back.
 */
public class SpeedPlayGestureControl extends BasePlayGestureControl {
    private static final String TAG = "SpeedPlayGestureControl";
    @NonNull
    private final RichPlayer player;
    @NonNull
    private final SpeedPlayViewModel viewModel;
    /**
     * Speed to restore; it stays 1.0 until the first long press.
     */
    private float speedBefore = 1.0f;

    public SpeedPlayGestureControl(@NonNull RichPlayer player, @NonNull PlayerGesture playerGesture,
            @NonNull SpeedPlayViewModel viewModel) {
        super(playerGesture);
        this.player = player;
        this.viewModel = viewModel;
    }

    @NonNull
    public SpeedPlayViewModel getViewModel() {
        return viewModel;
    }

    @Override
    void onLongPress(@NonNull MotionEvent event) {
        // If speed play is disabled or the video is not playing, nothing changes, and the later up
        // or cancel finds the flag unset and does nothing.
        if (!viewModel.isEnabled() || player.getPlayerStatus() != Player.PlayerStatus.STATUS_PLAYING) {
            return;
        }
        Float speed = player.getPlayerStatusHolder().getLiveSpeed().getValue();
        // A speed never set on the holder counts as 1.0.
        speedBefore = speed == null ? 1.0f : speed;
        QQLiveLog.i(TAG, "speed play at " + viewModel.getSpeed());
        player.setPlaySpeedRatio(viewModel.getSpeed());
        viewModel.getSpeedPlaying().setValue(true);
    }

    @Override
    void onUp(@NonNull MotionEvent event) {
        stopSpeedPlay();
    }

    @Override
    void onCancel(@NonNull MotionEvent event) {
        stopSpeedPlay();
    }

    private void stopSpeedPlay() {
        // Only a running speed play is undone, so an up after an ordinary touch leaves the speed
        // alone.
        if (!Boolean.TRUE.equals(viewModel.getSpeedPlaying().getValue())) {
            return;
        }
        player.setPlaySpeedRatio(speedBefore);
        viewModel.getSpeedPlaying().setValue(false);
    }
}
