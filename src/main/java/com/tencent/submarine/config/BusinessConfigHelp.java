package com.tencent.submarine.config;

import com.tencent.submarine.business.config.guid.GUIDManager;

/**
 * The business configuration at start: the device's GUID, which the requests and reports of
 * every process carry, is made here if the device has none yet.
 */
public class BusinessConfigHelp {
    public static void init() {
        GUIDManager.getInstance().synGetGUID();
    }
}
