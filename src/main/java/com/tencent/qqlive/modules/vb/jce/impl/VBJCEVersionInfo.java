/*
 * Static holder for the app's version source. With no implementation set, the version code reads 0
 * and the name falls back to an empty string.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 应用版本信息，未设置实现时为 0
 */
class VBJCEVersionInfo {
    private static IVBJCEVersionInfo sVersionInfoImpl;

    static int getVersionCode() {
        return sVersionInfoImpl == null ? 0 : sVersionInfoImpl.getVersionCode();
    }

    static String getVersionName() {
        return sVersionInfoImpl == null ? "" : sVersionInfoImpl.getVersionName();
    }

    static void setVersionInfoImpl(IVBJCEVersionInfo versionInfoImpl) {
        // Passing null restores those fallbacks.
        sVersionInfoImpl = versionInfoImpl;
    }
}
