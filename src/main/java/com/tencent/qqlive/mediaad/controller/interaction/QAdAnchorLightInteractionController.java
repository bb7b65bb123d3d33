/*
 * Interaction controller for anchor corner ads. init pulls the interaction, order, share and
 * report items from the corner item, and keeps the anchor point whose range becomes the time
 * window in the interaction JSON.
 */
package com.tencent.qqlive.mediaad.controller.interaction;

import android.content.Context;

import com.tencent.qqlive.mediaad.view.anchor.baseview.QAdAnchorBaseView;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCornerItem;
import com.tencent.qqlive.util.QAdInteractionHelper;

public class QAdAnchorLightInteractionController extends QAdInteractionController<QAdAnchorBaseView> {
    private AdAnchorPointItem mPointItem;

    public QAdAnchorLightInteractionController(Context context) {
        super(context);
    }

    @Override
    protected String getInteractionInfoJson() {
        // Both range ends are multiplied by 1000: rangeBegin 5 and rangeEnd 15 give 5000 and
        // 15000. Without a point item, both are 0.
        long startTime = mPointItem != null ? mPointItem.rangeBegin * 1000 : 0;
        long endTime = mPointItem != null ? mPointItem.rangeEnd * 1000 : 0;
        // Only gyro light interactions produce JSON; every other type returns an empty string.
        if (QAdInteractionHelper.isGyrosLightInteraction(mInteractInfo)) {
            return QAdInteractionHelper.getGyrosInteractionInfoJson(startTime, endTime, mInteractInfo);
        }
        return "";
    }

    public void init(String reqId, AdAnchorPointItem pointItem, AdInsideCornerItem cornerItem) {
        super.init(reqId, cornerItem.interactionInfo, cornerItem.orderItem, cornerItem.shareItem, cornerItem.extraReportItem);
        // The point item is stored after super.init and is read only when the JSON is built at
        // jump time.
        mPointItem = pointItem;
    }

    @Override
    public int getAdSubType() {
        return 3;
    }

}
