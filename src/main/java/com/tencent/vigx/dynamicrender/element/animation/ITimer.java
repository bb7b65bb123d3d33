package com.tencent.vigx.dynamicrender.element.animation;

/**
 * The platform's clock.
 */
public interface ITimer {
    long currentTimeMillis();
}
