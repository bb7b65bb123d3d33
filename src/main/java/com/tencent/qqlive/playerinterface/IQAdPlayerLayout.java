package com.tencent.qqlive.playerinterface;

import com.tencent.qqlive.mediaad.view.IQAdVideoView;

/**
 * The layout the ad player's view sits in: it is told the ad's overlay view once attached over it.
 */
public interface IQAdPlayerLayout {
    void onAdVideoViewAttached(IQAdVideoView adVideoView);
}
