/*
 * Static holder for an optional IVBJCETab configuration source; getConfigBool returns true while
 * none is installed, ignoring defaultValue.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

class VBJCETab {
    private static IVBJCETab sTabImpl;

    static boolean getConfigBool(String key, boolean defaultValue) {
        IVBJCETab tabImpl = sTabImpl;
        if (tabImpl == null) {
            return true;
        }
        return tabImpl.getConfigBool(key, defaultValue);
    }

    static IVBJCETab getTabImpl() {
        return sTabImpl;
    }

    static void setTabImpl(IVBJCETab tabImpl) {
        sTabImpl = tabImpl;
    }
}
