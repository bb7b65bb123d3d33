/*
 * Logs the message of each exception it receives under KVLog's exception category.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

public class KVExceptionLogger implements KVExceptionCallback {
    @Override
    public void onException(Exception ex) {

        KVLog.log(KVLog.exceptionAction, "KV exception: " + ex.getMessage());
    }
}
