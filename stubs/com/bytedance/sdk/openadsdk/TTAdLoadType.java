// Stand-in for the Pangle ad SDK (not served): whether an ad is loaded ahead of its show.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, PRELOAD, LOAD
}
