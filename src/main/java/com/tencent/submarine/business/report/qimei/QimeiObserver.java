package com.tencent.submarine.business.report.qimei;

import com.tencent.qimei.sdk.Qimei;
import com.tencent.submarine.basic.injector.struct.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the device id to the registered callbacks.
 */
public class QimeiObserver extends Observable<QimeiCallback> {
    private static final QimeiObserver sInstance = new QimeiObserver();

    public static QimeiObserver getInstance() {
        return sInstance;
    }

    private QimeiObserver() {
    }

    /**
     * Callbacks may unregister themselves while they are told.
     */
    public void dispatch(Qimei qimei) {
        List<QimeiCallback> observers = new ArrayList<>(getObservers());
        for (QimeiCallback callback : observers) {
            callback.onQimeiDispatch(qimei);
        }
    }
}
