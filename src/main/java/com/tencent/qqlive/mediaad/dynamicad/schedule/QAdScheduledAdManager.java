package com.tencent.qqlive.mediaad.dynamicad.schedule;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The one manager of the ads scheduled at set times of the playing video; it keeps the context
 * of the player they show in (weakly, so the player's context is not held).
 */
public class QAdScheduledAdManager {
    private volatile WeakReference<Context> mContextReference = new WeakReference<>(null);

    private static class Holder {
        private static final QAdScheduledAdManager INSTANCE = new QAdScheduledAdManager();
    }

    public static QAdScheduledAdManager getInstance() {
        return Holder.INSTANCE;
    }

    public void updateContext(Context context) {
        mContextReference = new WeakReference<>(context);
    }
}
