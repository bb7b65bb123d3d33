/*
 * Delivers UI messages to a PlayerAdView's dispatchMessage on this handler's thread, skipping null
 * messages and anything arriving after the view reached DESTROYED.
 */
package com.tencent.ads.v2;

import android.os.Message;

import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.v2.ui.UiHandler;

class PlayerAdViewUiHandler extends UiHandler {
    PlayerAdView adView;

    PlayerAdViewUiHandler(PlayerAdView playerAdView) {
        this.adView = playerAdView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (this.adView.viewState == PlayerAdView.ViewState.DESTROYED) {
            AdLog.debug(this.adView.getLogTag(),
                    "uiHandler handleMessage(" + msg.what + ") cancel: mViewState == ViewState.DESTROYED");
            return;
        }
        this.adView.dispatchMessage(msg.what);
    }
}
