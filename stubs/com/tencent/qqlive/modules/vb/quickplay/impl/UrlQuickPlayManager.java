/*
 * Stand-in of the quick-play SDK's manager (the maker's quick-play module is not in the build).
 * The real module fetches play info for videos ahead of their play; nothing asks it to here, so
 * no video has a prepared result and the players load their videos the ordinary way. It keeps the
 * definition the results would be made for.
 */
package com.tencent.qqlive.modules.vb.quickplay.impl;

import com.tencent.qqlive.modules.vb.quickplay.export.UrlQuickPlayResult;

public class UrlQuickPlayManager {
    private static final UrlQuickPlayManager INSTANCE = new UrlQuickPlayManager();

    private volatile String definition;

    public static UrlQuickPlayManager getInstance() {
        return INSTANCE;
    }

    /** The prepared result of the video, or null: none is prepared here. */
    public UrlQuickPlayResult getQuickPlayResult(String vid) {
        return null;
    }

    public void onDefinitionChange(String definition) {
        this.definition = definition;
    }
}
