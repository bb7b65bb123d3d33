package com.tencent.ads.v2;

/**
 * 旧版 SDK 的一个广告（贴片等）。
 */
public interface AdBase {
}
