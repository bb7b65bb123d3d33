// Stand-in for Fresco's animated-drawable library (not served here): told when an animation stops.
package com.facebook.fresco.animation.drawable;

public interface AnimationListener {
    void onAnimationStop(AnimatedDrawable2 drawable);
}
