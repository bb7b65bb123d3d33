package com.tencent.submarine.android.component.playerwithui.layer.controlui.speedplay;

/**
 * Long-press speed play: whether it is on, the speed it plays at and the image shown meanwhile.
 */
public class SpeedPlayConfig {
    private final boolean enabled;
    private final float speed;
    private final String animImageUrl;

    public SpeedPlayConfig(boolean enabled, float speed, String animImageUrl) {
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
}
