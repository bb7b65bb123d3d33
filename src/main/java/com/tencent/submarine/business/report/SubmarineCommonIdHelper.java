/*
 * Holds one eagerly created instance that passes adding and removing of callbacks on to the
 * device-id observer and the OMG id observer, so callers need not reach either one directly. It
 * keeps no state of its own, and each call goes straight to the matching observer singleton.
 */
package com.tencent.submarine.business.report;

import com.tencent.submarine.business.config.omg.OmgidObserve;
import com.tencent.submarine.business.report.qimei.QimeiCallback;
import com.tencent.submarine.business.report.qimei.QimeiObserver;

/**
 * One place to listen for the common device ids (device id, OMG id).
 */
public class SubmarineCommonIdHelper {
    private static final SubmarineCommonIdHelper sInstance = new SubmarineCommonIdHelper();

    public static SubmarineCommonIdHelper getInstance() {
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get the helper.
     */
    private SubmarineCommonIdHelper() {
    }

    public void registerQimeiObserver(QimeiCallback callback) {
        QimeiObserver.getInstance().registerObserver(callback);
    }

    public void unregisterQimeiObserver(QimeiCallback callback) {
        QimeiObserver.getInstance().unregisterObserver(callback);
    }

    public void registerOmgIdObserver(OmgidObserve.GuidListener listener) {
        OmgidObserve.getInstance().registerObserver(listener);
    }

    public void unregisterOmgIdObserver(OmgidObserve.GuidListener listener) {
        OmgidObserve.getInstance().unregisterObserver(listener);
    }
}
