/*
 * Lays out a weighted seek bar and a "position / duration" text in one row. The seek bar is driven
 * by a PlayerDragSeekbarController, which setPlayer rebuilds after releasing the old one.
 * setPlayer then hands the new controller the stored live data getter and, if a progress state
 * holder was given earlier, a tracking listener. Because the getter and holder are stored first,
 * setPlayer, setLiveDataGetter and buildAndSetSeekbarListener may be called in any order. The text
 * is refreshed from the live progress and duration, or from the thumb while it is dragged. Each
 * refresh also reapplies the holder's playable limit to the seek bar.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerDragSeekbarController;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress.ProgressState;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress.ProgressStateHolder;
import com.tencent.submarine.android.component.playerwithui.view.common.RestrictedSeekBar;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;

/**
 * The progress row of the controls: the seek bar and "position / duration". The thumb may go as
 * far as the progress state allows.
 */
public class PlayerBottomControlSeekLayout extends LinearLayout {
    private final RestrictedSeekBar seekBar;
    private final TextView positionView;
    @Nullable
    private PlayerDragSeekbarController controller;
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    @Nullable
    private ProgressStateHolder progressStateHolder;
    /**
     * One observer serves both progress and duration. The -1 asks updatePositionText for the
     * playing position rather than a dragged one.
     */
    private final Observer<Long> onTimeChanged = value -> updatePositionText(-1);

    public PlayerBottomControlSeekLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerBottomControlSeekLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        seekBar = new RestrictedSeekBar(context);
        seekBar.setId(R.id.player_seek_bar);
        // A zero width with weight 1 gives the seek bar all the space the text leaves over.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        positionView = new TextView(context);
        positionView.setId(R.id.player_position_text);
        positionView.setTextColor(getResources().getColor(R.color.ct));
        addView(positionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlayer(@NonNull RichPlayer player) {
        // The old controller is released so it stops driving the shared seek bar. The tracking
        // listener must be added again, because it was attached to the old controller, not to the
        // seek bar.
        if (controller != null) {
            controller.release();
        }
        controller = new PlayerDragSeekbarController(seekBar, player);
        if (liveDataGetter != null) {
            controller.setLiveDataGetter(liveDataGetter);
        }
        if (progressStateHolder != null) {
            buildAndSetSeekbarListener(progressStateHolder);
        }
    }

    @Nullable
    public PlayerDragSeekbarController getController() {
        return controller;
    }

    /**
     * While the thumb is dragged the text follows it; it is kept within what the holder's progress
     * state allows.
     */
    public void buildAndSetSeekbarListener(@NonNull ProgressStateHolder holder) {
        // The holder is stored before the null check, so a setPlayer that comes later can still
        // attach the listener.
        progressStateHolder = holder;
        if (controller == null) {
            return;
        }
        controller.addTrackingListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // A user drag past the limit is pulled back. For example, with a limit of 60000, a
                // drag to 90000 sets 60000. The text then shows 60000, since getProgress is read
                // after the clamp.
                if (fromUser && progress > seekBar.getRestrictedMax()) {
                    bar.setProgress(seekBar.getRestrictedMax());
                }
                updatePositionText(bar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setProgressState(@NonNull ProgressState progressState) {
        long max = progressState.getPlayableMaxPosition();
        // A playable max of 0 or less clears the limit with -1, so the thumb may reach the bar's
        // max. A value of 45000 limits the thumb to 45000. The long is cast to int.
        seekBar.setRestrictedMax(max > 0 ? (int) max : -1);
    }

    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
        // Observers on the previous getter are removed first. If no controller exists yet,
        // setPlayer passes the getter on when it builds one.
        removeTimeObservers();
        this.liveDataGetter = liveDataGetter;
        if (controller != null) {
            controller.setLiveDataGetter(liveDataGetter);
        }
        liveDataGetter.getLiveProgress().observeForever(onTimeChanged);
        liveDataGetter.getLiveDuration().observeForever(onTimeChanged);
    }

    /**
     * Shows the dragged position while the thumb is held (-1: the playing position, unless a drag
     * is on), and keeps the thumb's limit in step with the progress state once a duration is known.
     */
    private void updatePositionText(long draggedPosition) {
        if (liveDataGetter == null) {
            return;
        }
        Long duration = liveDataGetter.getLiveDuration().getValue();
        // The limit is applied only when the holder has a state and a positive duration is known.
        // Otherwise the seek bar keeps its current limit.
        if (progressStateHolder != null && progressStateHolder.getProgressState() != null
                && duration != null && duration > 0) {
            setProgressState(progressStateHolder.getProgressState());
        }
        long position = draggedPosition;
        // A negative value means no drag. While the controller reports tracking, the drag listener
        // owns the text, so this update is skipped. Otherwise the live progress is shown, or 0
        // when there is none.
        if (position < 0) {
            if (controller != null && controller.isTracking()) {
                return;
            }
            Long current = liveDataGetter.getLiveProgress().getValue();
            position = current == null ? 0 : current;
        }
        // A missing duration is shown as 0.
        positionView.setText(TimeUtils.millionSecondsTohhMMSS(position) + " / "
                + TimeUtils.millionSecondsTohhMMSS(duration == null ? 0 : duration));
    }

    /**
     * The controller is released but kept in the field. The getter is cleared, so any later call
     * to updatePositionText returns early.
     */
    public void release() {
        removeTimeObservers();
        if (controller != null) {
            controller.release();
        }
        liveDataGetter = null;
    }

    private void removeTimeObservers() {
        if (liveDataGetter != null) {
            liveDataGetter.getLiveProgress().removeObserver(onTimeChanged);
            liveDataGetter.getLiveDuration().removeObserver(onTimeChanged);
        }
    }
}
