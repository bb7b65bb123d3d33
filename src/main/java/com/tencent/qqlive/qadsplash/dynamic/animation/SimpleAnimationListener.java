package com.tencent.qqlive.qadsplash.dynamic.animation;

import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.animation.Animation;

/**
 * An animation listener that does nothing; override what is needed.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(BaseElement element) {
    }

    @Override
    public void onAnimationEnd(BaseElement element) {
    }
}
