/*
 * Two floats count as equal when they differ by less than FLOAT_GAP, e.g. 0.5 and 0.5000004.
 */
package com.tencent.submarine.android.component.playerwithui.panel.more;

public class MorePanelUtils {
    public static final float FLOAT_GAP = 0.000001f;

    public static boolean isFloatEqual(float a, float b) {
        float gap = a - b;
        return Math.abs(gap) < FLOAT_GAP;
    }
}
