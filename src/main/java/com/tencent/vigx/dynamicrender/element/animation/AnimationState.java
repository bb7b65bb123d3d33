package com.tencent.vigx.dynamicrender.element.animation;

/**
 * Where an animation is.
 */
public enum AnimationState {
    Init, Running, End
}
