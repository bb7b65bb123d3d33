package com.tencent.submarine.android.component.playerwithui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.Collections;
import java.util.List;

/**
 * A seek bar whose thumb may not go past a limit below its max (the playable part of a video);
 * progress set from code as if the user moved it goes to the listener as a user change.
 */
public class RestrictedSeekBar extends SeekBar {
    private int restrictedMax = -1;
    private OnSeekBarChangeListener listener;

    public RestrictedSeekBar(Context context) {
        super(context);
    }

    public RestrictedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RestrictedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    /**
     * The limit the thumb may reach; a negative value means the max.
     */
    public void setRestrictedMax(int restrictedMax) {
        this.restrictedMax = restrictedMax;
    }

    /**
     * Positions the thumb may not be moved past (the mid-video ad points): the first one is the limit.
     */
    public void setRestrictedPositions(List<Integer> positions) {
        setRestrictedMax(positions == null || positions.isEmpty() ? -1 : Collections.min(positions));
    }

    public int getRestrictedMax() {
        return restrictedMax < 0 || restrictedMax > getMax() ? getMax() : restrictedMax;
    }

    /**
     * Moves the thumb as a user would (kept within 0 and the limit) and tells the listener.
     */
    public void setUserProgress(int progress) {
        int value = Math.max(0, Math.min(progress, getRestrictedMax()));
        setProgress(value);
        if (listener != null) {
            listener.onProgressChanged(this, value, true);
        }
    }
}
