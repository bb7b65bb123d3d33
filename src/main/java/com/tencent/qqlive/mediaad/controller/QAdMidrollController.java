package com.tencent.qqlive.mediaad.controller;

import android.content.Context;

import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoRequest;

/**
 * The controller of the mid-roll ad (type 3), played at an anchor of the video: the ads the anchor
 * item carries are played at once; an anchor without ads asks the roll-ad server with the request.
 */
public class QAdMidrollController extends QAdNormalVideoController {
    public QAdMidrollController(Context context) {
        super(context, null);
        TAG = QAdMidrollController.class.getSimpleName();
        mQAdReportController = new QAdPrerollReportController(context);
    }

    @Override
    protected void setAdType() {
        mAdType = 3;
    }

    public void loadAd(AdInsideVideoRequest request, AdAnchorItem anchorItem) {
        if (anchorItem == null || anchorItem.templetItemList == null || anchorItem.templetItemList.isEmpty()) {
            loadAd(request);
            return;
        }
        initBeforeLoad(request);
        mIsAdLoadingFinished = true;
        handleAdTempletList(anchorItem.templetItemList);
    }
}
