/*
 * Stand-in for the device-id (OMG id) SDK, not served: where its parameter errors are reported.
 */
package com.tencent.omgid;

import com.tencent.omgid.exception.IllegalParamException;

public class OMGIDConfig {
    static volatile OmgErrorCallback sErrorCallback;

    public interface OmgErrorCallback {
        void onError(IllegalParamException e);
    }

    public static void setOmgErrorCallback(OmgErrorCallback callback) {
        sErrorCallback = callback;
    }
}
