// Stand-in for Fresco's animated-drawable library (not served here): an animation listener that does
// nothing, for subclasses to override.
package com.facebook.fresco.animation.drawable;

public class BaseAnimationListener implements AnimationListener {
    @Override
    public void onAnimationStop(AnimatedDrawable2 drawable) {
    }
}
