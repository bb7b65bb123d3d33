package com.tencent.qqlive.qadcore.profile.mapping;

import java.io.File;

/**
 * One resource of a preloaded landing page: its cached file and the error its preload ended
 * with (0 none; 1003 md5 mismatch; 1004 to 1006 request failures).
 */
public class ProfileMappingItem {
    private File mCacheFile;
    private int mError;

    public File getCacheFile() {
        return mCacheFile;
    }

    public int getError() {
        return mError;
    }
}
