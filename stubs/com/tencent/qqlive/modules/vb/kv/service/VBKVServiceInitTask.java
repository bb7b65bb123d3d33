/*
 * Replacement of the key-value SDK's init (the maker's KV SDK is not used): remembers the process
 * the store serves and where its events are reported.
 */
package com.tencent.qqlive.modules.vb.kv.service;

import com.tencent.qqlive.modules.vb.kv.adapter.IVBKVReport;

public class VBKVServiceInitTask {
    private static volatile String sPath;
    private static volatile IVBKVReport sReport;

    public static void init(String path, IVBKVReport report) {
        sPath = path;
        sReport = report;
    }

    public static String getPath() {
        return sPath;
    }

    public static IVBKVReport getReport() {
        return sReport;
    }
}
