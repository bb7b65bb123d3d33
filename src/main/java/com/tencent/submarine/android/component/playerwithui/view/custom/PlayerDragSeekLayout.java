/*
 * Shows a "position / length" text while the seek bar behind a PlayerDragSeekbarController is
 * being dragged, and stays GONE the rest of the time. initDragGesture releases any earlier pair,
 * stores the gesture control and the controller, and adds a tracking listener to the controller.
 * That listener fills the text on each progress change, shows the layout when tracking starts and
 * hides it when tracking stops. release removes the listener and unregisters the gesture control's
 * callback, so it must run before the layout is rebound or dropped.
 */
package com.tencent.submarine.android.component.playerwithui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerDragSeekbarController;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.gesture.DragSeekbarGestureControl;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;

/**
 * While the video is dragged sideways to seek, shows where the drag will seek to out of the
 * whole length.
 */
public class PlayerDragSeekLayout extends FrameLayout {
    private final TextView positionView;
    @Nullable
    private PlayerDragSeekbarController controller;
    @Nullable
    private DragSeekbarGestureControl gestureControl;

    private final SeekBar.OnSeekBarChangeListener trackingListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both values come from the seek bar, so the text uses the seek bar's own units. The
            // text is updated even while the layout is hidden.
            positionView.setText(TimeUtils.millionSecondsTohhMMSS(progress) + " / "
                    + TimeUtils.millionSecondsTohhMMSS(seekBar.getMax()));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The text is filled before the layout is shown, so it never first appears with an old
            // position.
            onProgressChanged(seekBar, seekBar.getProgress(), false);
            setVisibility(VISIBLE);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setVisibility(GONE);
        }
    };

    public PlayerDragSeekLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerDragSeekLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        positionView = new TextView(context);
        positionView.setId(R.id.player_drag_position);
        positionView.setTextColor(getResources().getColor(R.color.ct));
        addView(positionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The layout stays hidden until a drag starts.
        setVisibility(GONE);
    }

    public void initDragGesture(@NonNull DragSeekbarGestureControl gestureControl,
            @Nullable PlayerDragSeekbarController controller) {
        // Releasing first means the previous controller stops calling this listener, and the old
        // gesture callback is unregistered.
        release();
        this.gestureControl = gestureControl;
        this.controller = controller;
        // With a null controller no text is ever shown, but the gesture control is still stored
        // and is unregistered on release.
        if (controller != null) {
            controller.addTrackingListener(trackingListener);
        }
    }

    /**
     * The layout follows the seek bar's drag, not the live state: nothing to observe.
     */
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
    }

    public void release() {
        if (controller != null) {
            controller.removeTrackingListener(trackingListener);
        }
        if (gestureControl != null) {
            gestureControl.unRegisterCallback();
        }
        // Both fields are cleared, so a second release does nothing more.
        controller = null;
        gestureControl = null;
    }
}
