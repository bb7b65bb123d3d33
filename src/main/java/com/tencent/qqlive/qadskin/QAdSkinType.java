package com.tencent.qqlive.qadskin;

/**
 * The host app's skin, which the ad views follow.
 */
public enum QAdSkinType {
    DEFAULT,
    DARK
}
