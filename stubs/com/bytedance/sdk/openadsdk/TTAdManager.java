// Stand-in for the Pangle ad SDK (not served): creates the ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * The real SDK asks for the phone-state and location permissions it wants; the stand-in needs none.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
