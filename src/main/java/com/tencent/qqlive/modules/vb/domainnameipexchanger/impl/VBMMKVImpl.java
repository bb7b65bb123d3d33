/*
 * Singleton string store backed by a private SharedPreferences file. Each call looks the file up
 * again through the context stored by init, so no method may run before init.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 域名解析模块的 KV 存储
 */
class VBMMKVImpl {
    private static final String FILE_NAME = "vb_domain_name_ip_exchanger";
    private static final VBMMKVImpl INSTANCE = new VBMMKVImpl();

    static VBMMKVImpl getVBMMKV() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return VBDomainNameIPExchangerInnerInitTask.sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * apply queues the disk write, so put returns before the value is saved. Later reads in this
     * process already see the new value.
     */
    void put(String key, String value, boolean crossProcess) {
        prefs().edit().putString(key, value).apply();
    }

    void clear() {
        prefs().edit().clear().apply();
    }
}
