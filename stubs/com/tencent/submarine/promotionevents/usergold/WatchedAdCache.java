// Stand-in (ad services): the cache of ads the user has already watched to the end, which earn no
// more gold. The in-video ads here come from the ad stand-ins, which report no ad as watched.
package com.tencent.submarine.promotionevents.usergold;

public final class WatchedAdCache {
    private WatchedAdCache() {
    }

    /** Whether the ad now playing was watched before: none is, here. */
    public static boolean currentAdIsWatched() {
        return false;
    }
}
