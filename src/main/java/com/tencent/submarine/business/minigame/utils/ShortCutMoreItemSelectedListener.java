/*
 * Handles the mini app "more" menu: the item with ID SHORT_CUT adds a shortcut for the current
 * mini app through a lazily created proxy, and every other ID falls back to the default listener's
 * handling.
 */
package com.tencent.submarine.business.minigame.utils;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.ui.DefaultMoreItemSelectedListener;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.minigame.MiniGameProxyImpl;

public class ShortCutMoreItemSelectedListener extends DefaultMoreItemSelectedListener {

    public static final int SHORT_CUT = 101;

    private static final String TAG = "ShortCutMoreItemSelectedListener";

    private MiniGameProxyImpl mProxy;

    @Override
    public void onMoreItemSelected(IMiniAppContext miniAppContext, int menuID) {
        if (mProxy == null) {
            mProxy = new MiniGameProxyImpl();
        }

        if (menuID == SHORT_CUT) {
            // A null context is only logged, so the shortcut item then does nothing; the third
            // argument passed to addShortcut is null.
            if (miniAppContext != null) {
                mProxy.addShortcut(miniAppContext.getAttachedActivity(), miniAppContext.getMiniAppInfo(), null);
            } else {
                QQLiveLog.i(TAG, "onMoreItemSelected miniRuntime is null");
            }
        } else {
            super.onMoreItemSelected(miniAppContext, menuID);
        }
    }
}
