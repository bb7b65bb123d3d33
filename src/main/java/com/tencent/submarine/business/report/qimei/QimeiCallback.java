package com.tencent.submarine.business.report.qimei;

import com.tencent.qimei.sdk.Qimei;

/**
 * Hears the device id once it is known.
 */
public interface QimeiCallback {
    void onQimeiDispatch(Qimei qimei);
}
