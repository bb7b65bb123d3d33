package com.tencent.vigx.dynamicrender.element.animation;

/**
 * The platform's frame clock: calls back on each frame until cancelled.
 */
public interface IAnimationFrame {
    void requestAnimationFrame(AnimationCallBack callBack);

    void cancelAnimationFrame(AnimationCallBack callBack);
}
