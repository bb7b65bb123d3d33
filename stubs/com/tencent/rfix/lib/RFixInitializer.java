/*
 * Stand-in for the hot-patch SDK's initializer (an outside SDK this build does not carry): it keeps
 * the app's id so that RFix can answer; no patch service is contacted.
 */
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.DefaultRFixApplicationLike;

public class RFixInitializer {
    public static void initialize(DefaultRFixApplicationLike applicationLike, String appId, String appKey) {
        RFix.getInstance().init(appId);
    }
}
