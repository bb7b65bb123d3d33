package com.tencent.qqlive.qaduikit.common.roundlayout;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/** The corner clip shared by the round layouts. */
final class RoundCorners {
    private RoundCorners() {
    }

    static void fill(float[] radii, int upperLeft, int upperRight, int bottomLeft, int bottomRight) {
        radii[0] = radii[1] = upperLeft;
        radii[2] = radii[3] = upperRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    /** Saves the canvas and clips it when a radius is set; the caller restores it then. */
    static boolean clip(Canvas canvas, Path path, RectF rect, float[] radii, int width, int height) {
        boolean any = false;
        for (float r : radii) {
            any |= r > 0;
        }
        if (!any) {
            return false;
        }
        rect.set(0, 0, width, height);
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        return true;
    }
}
