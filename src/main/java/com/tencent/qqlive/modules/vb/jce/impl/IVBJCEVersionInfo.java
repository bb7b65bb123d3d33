/*
 * Supplies the app version code and name. VBJCEVersionInfo wraps it, and the version code goes
 * into each request head.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

/**
 * 应用版本信息
 */
public interface IVBJCEVersionInfo {
    int getVersionCode();

    String getVersionName();
}
