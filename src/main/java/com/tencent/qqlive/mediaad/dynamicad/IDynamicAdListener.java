package com.tencent.qqlive.mediaad.dynamicad;

/**
 * Told when the dynamic-ad manager of an ad type is done and leaves the frame-ad map.
 */
public interface IDynamicAdListener {
    void onRemoveDynamicAdManager(int adType);
}
