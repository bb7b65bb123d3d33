/*
 * Image-ad variant of the self-render manager: it keeps the countdown, download and lifecycle
 * handling but attaches no ad view.
 */
package com.tencent.qqlive.panglead.manager

import android.view.ViewGroup

import feedad.PangolinFeedAd

class QAdPangolinImageManager(
    pangolinAdEvent: IPangolinAdEvent,
    adParentView: ViewGroup,
    rootView: ViewGroup,
    feedAd: PangolinFeedAd,
) : QAdPangolinSelfRenderManager(pangolinAdEvent, adParentView, rootView, feedAd) {

    override fun initAdView() {

    }
}
