package com.tencent.ads.canvasad;

import android.app.Activity;

/**
 * The host's way of opening ordinary landing pages from a canvas page; without one, the canvas page
 * opens AdLandingPageActivity.
 */
public class AdLandingRouter {
    public interface Router {
        boolean open(Activity activity, String url);
    }

    private static final AdLandingRouter INSTANCE = new AdLandingRouter();
    private volatile Router router;

    public static AdLandingRouter getInstance() {
        return INSTANCE;
    }

    public Router getRouter() {
        return router;
    }
}
