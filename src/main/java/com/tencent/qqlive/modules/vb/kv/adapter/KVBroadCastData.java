package com.tencent.qqlive.modules.vb.kv.adapter;

/**
 * One key-value change waiting in the broadcast queue, to be sent to the other processes.
 */
public class KVBroadCastData {
}
