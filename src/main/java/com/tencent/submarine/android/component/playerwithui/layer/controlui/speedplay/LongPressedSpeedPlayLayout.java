/*
 * Shows the speed hint while the view model's speed-playing flag is true. bind labels the hint
 * with the view model's speed and then observes the flag with observeForever. Each change of the
 * flag toggles the layout, and when speed play starts it asks the control UI for SEEK_BAR_ONLY.
 * release must be called to stop observing, because observeForever is tied to no lifecycle.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.BasePlayerControlUI;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture.SpeedPlayGestureControl;

/**
 * The hint shown while a long press plays the video faster: the speed; of the controls only the
 * seek bar shows meanwhile (the hint is in the controls' layout, which hides with them).
 */
public class LongPressedSpeedPlayLayout extends FrameLayout {
    @Nullable
    private SpeedPlayGestureControl control;
    @Nullable
    private BasePlayerControlUI controlUI;
    private TextView speedView;
    /**
     * A single observer instance, so that removeObserver in release takes off the same object that
     * observeForever added.
     */
    private final Observer<Boolean> onSpeedPlaying = this::onSpeedPlaying;

    public LongPressedSpeedPlayLayout(@NonNull Context context) {
        this(context, null);
    }

    public LongPressedSpeedPlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        speedView = new TextView(context);
        addView(speedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden until the first speed play.
        setVisibility(GONE);
    }

    public void bind(@NonNull RichPlayer player, @NonNull SpeedPlayGestureControl control,
            @NonNull BasePlayerControlUI controlUI) {
        // Rebinding drops the previous control's observer and callback first, so only one view
        // model drives the hint.
        release();
        this.control = control;
        this.controlUI = controlUI;
        speedView.setText(getContext().getString(R.string.speed_playing,
                String.valueOf(control.getViewModel().getSpeed())));
        control.getViewModel().getSpeedPlaying().observeForever(onSpeedPlaying);
    }

    private void onSpeedPlaying(Boolean playing) {
        // A null flag counts as not playing.
        boolean on = Boolean.TRUE.equals(playing);
        setVisibility(on ? VISIBLE : GONE);
        if (on && controlUI != null) {
            // Set only when speed play starts; when the press ends, the UI state is not set back
            // here.
            controlUI.setPlayerUiState(PlayerUiState.SEEK_BAR_ONLY);
        }
    }

    public void release() {
        if (control != null) {
            control.getViewModel().getSpeedPlaying().removeObserver(onSpeedPlaying);
            control.unRegisterCallback();
        }
        control = null;
        controlUI = null;
    }
}
