package com.tencent.qqlive.bridge;

/**
 * A service the host app provides to the ad SDK (skin, view, config, download ...).
 */
public interface IQADService {
}
