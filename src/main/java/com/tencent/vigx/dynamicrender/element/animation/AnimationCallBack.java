package com.tencent.vigx.dynamicrender.element.animation;

/**
 * Called on each animation frame.
 */
public interface AnimationCallBack {
    void onAnimating();
}
