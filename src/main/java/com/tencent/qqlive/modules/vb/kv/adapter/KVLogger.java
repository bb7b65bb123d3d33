/*
 * Sink interface that receives a category and a message to log.
 */
package com.tencent.qqlive.modules.vb.kv.adapter;

public interface KVLogger {
    public void logMessage(String category, String message);
}
