/*
 * Holds one long-press speed play setting together with a live flag for whether that speed is in
 * effect now. The three setting values are fixed at construction. speedPlaying starts false and
 * changes only through whoever holds the shared MutableLiveData.
 */
package com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay;

import androidx.lifecycle.MutableLiveData;

/**
 * State of long-press speed play: its setting, and whether the video plays at that speed now.
 */
public class SpeedPlayViewModel {
    private final boolean enabled;
    private final float speed;
    private final String animImageUrl;
    private final MutableLiveData<Boolean> speedPlaying = new MutableLiveData<>(false);

    public SpeedPlayViewModel(boolean enabled, float speed, String animImageUrl) {
        this.enabled = enabled;
        this.speed = speed;
        this.animImageUrl = animImageUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getSpeed() {
        return speed;
    }

    public String getAnimImageUrl() {
        return animImageUrl;
    }

    public MutableLiveData<Boolean> getSpeedPlaying() {
        return speedPlaying;
    }
}
