package com.tencent.qqlive.modules.qadsdk.export;

/**
 * The service of the praise (like) service the app gives immersive ads.
 */
public interface IQADPraiseHostService {
}
