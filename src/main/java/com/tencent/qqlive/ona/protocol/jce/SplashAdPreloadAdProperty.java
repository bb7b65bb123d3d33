/*
 * Wraps a single order id struct at tag 0. This lets an entry in a preload list name an order
 * without carrying the order's other details.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One order entry of a day's preload index.
 */
public final class SplashAdPreloadAdProperty extends JceStruct {
    public SplashAdUID splashUID = null;

    static SplashAdUID cache_splashUID = new SplashAdUID();

    public SplashAdPreloadAdProperty() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (splashUID != null) {
            os.write(splashUID, 0);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        splashUID = (SplashAdUID) is.read(cache_splashUID, 0, false);
    }
}
