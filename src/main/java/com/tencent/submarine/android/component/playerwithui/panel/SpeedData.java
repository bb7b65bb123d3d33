/*
 * Immutable value for one play-speed option. It carries the label shown in lists, the label used
 * in speed-change tips and the ratio handed to the player. Nothing is checked, so any field may be
 * null and the speed may be any float.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

/**
 * A play speed choice: its name, short label ("1.5X"), spoken label ("1.5倍") and ratio.
 */
public class SpeedData {
    private final String name;
    private final String desc;
    private final String chineseDesc;
    private final float speed;

    public SpeedData(String name, String desc, String chineseDesc, float speed) {
        this.name = name;
        this.desc = desc;
        this.chineseDesc = chineseDesc;
        this.speed = speed;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getChineseDesc() {
        return chineseDesc;
    }

    public float getSpeed() {
        return speed;
    }
}
