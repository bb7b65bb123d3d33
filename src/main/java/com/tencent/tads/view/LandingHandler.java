package com.tencent.tads.view;

import android.content.Context;

/**
 * The host's handle on the ad landing page: it may give the page its own title bar and does the
 * sharing of the page.
 */
public interface LandingHandler {
    /** The host's title bar for the landing page, or null for the default one. */
    TitleBarView createTitleBarView(Context context);

    /** Shares the page; listener may be null. */
    void doShare(String title, String subtitle, String url, String logo, boolean isFromLandingPage,
                 Object listener);
}
