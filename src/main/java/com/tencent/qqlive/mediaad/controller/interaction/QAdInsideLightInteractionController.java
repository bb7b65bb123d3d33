/*
 * Interaction controller for in-video ads. init takes the interaction, order, share and report
 * items from the inside-video item, and getInteractionInfoJson describes the shake view's size and
 * center.
 */
package com.tencent.qqlive.mediaad.controller.interaction;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaad.view.QAdBaseVideoView;
import com.tencent.qqlive.mediaad.view.widget.interaction.view.BaseShakeView;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.util.QAdInteractionHelper;

public class QAdInsideLightInteractionController extends QAdInteractionController<QAdBaseVideoView> {

    public QAdInsideLightInteractionController(Context context) {
        super(context);
    }

    @Override
    protected String getInteractionInfoJson() {
        // JSON is built only for shake light interactions whose widget view is a BaseShakeView;
        // everything else gets an empty string.
        if (QAdInteractionHelper.isShakeLightInteraction(mInteractInfo) && mInteractionWidget != null &&
                mInteractionWidget.getInteractView() instanceof BaseShakeView) {
            FrameLayout interactView = (BaseShakeView) mInteractionWidget.getInteractView();
            // The center uses float math, so a width of 301 and a height of 200 give a center of
            // 150.5 and 100.0 instead of a truncated value.
            return QAdInteractionHelper.getShakeInteractionInfoJson(interactView.getWidth(), interactView.getHeight(), 1.f * interactView.getWidth() / 2, 1.f * interactView.getHeight() / 2, mInteractInfo);
        }
        return "";
    }

    public void init(String reqId, AdInsideVideoItem insideVideoInfo) {
        super.init(reqId, insideVideoInfo.interactionInfo, insideVideoInfo.orderItem, insideVideoInfo.shareItem, insideVideoInfo.extraReportItem);
    }

}
