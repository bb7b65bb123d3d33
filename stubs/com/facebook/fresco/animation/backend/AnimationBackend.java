// Stand-in for Fresco's animated-drawable library (its 2.x artifacts are not served here): the frames of
// an animation, as AnimatedDrawable2 draws them. Only the members the app uses.
package com.facebook.fresco.animation.backend;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public interface AnimationBackend {
    /** Loop count meaning: loop for ever. */
    int LOOP_COUNT_INFINITE = 0;

    int getFrameCount();

    int getFrameDurationMs(int frameNumber);

    int getLoopCount();

    boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber);
}
