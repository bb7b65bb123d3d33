/*
 * Runs a nested video-stream anchor with no exposure reporting. Loading succeeds whenever the
 * anchor has a point item. The range list is left empty, the start and exposure hooks do nothing,
 * and the point item's anchor id serves as the order id. Visibility follows whether the stored
 * player view is shown.
 */
package com.tencent.qqlive.mediaad.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadcore.event.IEventHandler;

import java.util.ArrayList;

public class QAdVideoStreamNestedController extends QAdVideoInsertController {
    private AdAnchorPointItem pointItem;

    public QAdVideoStreamNestedController(Context context, IEventHandler iEventHandler) {
        super(context, iEventHandler);
    }

    @Override
    boolean handlerAdResponse(AdAnchorItem adAnchorItem) {
        // The point item is kept for getOrderId; a null point item fails the load.
        pointItem = adAnchorItem.pointItem;
        return pointItem != null;
    }

    @Override
    boolean handlerAdRangeReportInfos() {
        // 不执行曝光上报，这个字段给空
        mAdRangeReportInfos = new ArrayList<>(0);
        return true;
    }

    @Override
    boolean shouldHideWholeSuperCorner() {
        return true;
    }

    @Override
    void doExposureReport(AdReport adReport) {

    }

    @Override
    void doReportStartAd() {

    }

    @Override
    int getAdType() {
        return 19;
    }

    @Override
    String getOrderId() {
        return pointItem != null ? pointItem.anchorId : null;
    }

    @Override
    boolean checkPlayerVisible() {
        // Returns false until loadAd has stored the player view, and while the view or any
        // ancestor is not shown.
        return mPlayerView != null && mPlayerView.isShown();
    }
}
