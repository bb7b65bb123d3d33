/*
 * Keeps one process-wide table of resolved addresses, keyed by host. update fills it in bulk.
 * exchange reads it, and it removes and hides an entry once the entry's age reaches the expiry
 * that VBTabConfig holds.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.os.SystemClock;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IPAddressList;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP DNS 的解析结果表：新结果由解析任务写入，exchange 只取仍在有效期内的
 */
class VBHttpDnsExchanger {
    private final Map<String, IPAddressList> mResults = new ConcurrentHashMap<>();

    static VBHttpDnsExchanger getInstance() {
        return Holder.INSTANCE;
    }

    IPAddressList exchange(String host) {
        IPAddressList list = host == null ? null : mResults.get(host);
        // Age is measured on the elapsed-realtime clock, the same clock parse uses to stamp
        // entries. With the default 600,000 ms, an entry stamped at 1,000 ms is removed from
        // 601,000 ms on.
        if (list != null && SystemClock.elapsedRealtime() - list.getTimeStamp() >= VBTabConfig.getIPExpiredTime()) {
            mResults.remove(host);
            return null;
        }
        return list;
    }

    void update(Map<String, IPAddressList> results) {
        if (results != null) {
            // putAll overwrites hosts that are already present and leaves hosts missing from
            // results untouched. An empty map changes nothing.
            mResults.putAll(results);
        }
    }

    private static class Holder {
        private static final VBHttpDnsExchanger INSTANCE = new VBHttpDnsExchanger();
    }
}
