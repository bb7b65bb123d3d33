/*
 * Keeps the app-supplied config provider in a volatile static field. When none is set, getConfig
 * returns a new anonymous provider that has only the interface's default methods.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.tencent.qqlive.modules.vb.watchhistory.export.IVBWatchHistoryConfigProvider;

class ConfigHolder {

    private static volatile IVBWatchHistoryConfigProvider sUserConfigProvider = null;

    static IVBWatchHistoryConfigProvider getConfig() {
        // Read once into a local so that a concurrent set to null cannot make the null check and
        // the return see different values.
        IVBWatchHistoryConfigProvider provider = sUserConfigProvider;
        return ((provider == null)
                ? (new IVBWatchHistoryConfigProvider() {
        })
                : provider);
    }

    static void setUserConfigProvider(IVBWatchHistoryConfigProvider provider) {
        sUserConfigProvider = provider;
    }
}
