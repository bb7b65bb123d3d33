/*
 * Turns focus-card UI callbacks into work on the shared focus controller. Clicks are reported
 * three ways: a player event to registered listeners, an ad action, and a simulated view-click
 * report. Selection, feedback and broken-video report calls are handed straight to the controller
 * or its report controller.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import android.view.View;

import com.tencent.qqlive.modules.qadsdk.export.IQADFocusSDKService;
import com.tencent.qqlive.modules.qadsdk.impl.focus.QADFocusController;
import com.tencent.qqlive.qadexposure.QAdExposure;
import com.tencent.qqlive.qadfocus.universal.UVFocusPlayerEvent;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qadreport.universal.UVPlayerEvent;
import com.tencent.qqlive.qadreport.universal.UVPlayerEventListenerMgr;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.IQADFeedBackDialog;

public class QADFocusSDKService extends QADFeedBaseSDKService<QADFocusController> implements IQADFocusSDKService {
    public QADFocusSDKService(QADFocusController mController) {
        super(mController);
    }

    @Override
    public void onTitleClick() {
        UVPlayerEvent uvPlayerEvent = new UVFocusPlayerEvent();
        // event id of the title click
        uvPlayerEvent.eventId = 107;
        // Listeners get the card's current feed info together with the event, so they can tell
        // which ad was clicked.
        UVPlayerEventListenerMgr.get().notifyEvent(mController.mAdFeedInfo, uvPlayerEvent);
        // action / report code of the title area
        mController.doAdAction(13);
        // The report uses the same code as the action just run, so the action and its click report
        // stay matched.
        mController.getVRReportController().simulateViewClickReport(13);
    }

    @Override
    public void onSubTitleClick() {
        // action / report code of the subtitle area
        mController.doAdAction(14);
        mController.getVRReportController().simulateViewClickReport(14);
    }

    @Override
    public void updateClickInfo(QAdStandardClickReportInfo.ClickExtraInfo clickExtraInfo) {
        mController.updateClickInfo(clickExtraInfo);
    }

    @Override
    public void onSelect(boolean isHorizontalScreen) {
        // Only a horizontal-screen selection starts an exposure check; in portrait this method
        // does nothing.
        if (isHorizontalScreen) {
            // The carousel view class comes from the card's extra data with null as the default,
            // so it is null when no carousel class was stored.
            Class<View> carouselViewClz = mController.mQAdCardExtraData.getExtra("extra_carousel_view", null);
            // A QAD view is built from the controller on each selection and checked against the
            // carousel class for origin exposure.
            QAdExposure.checkOriginExposure(mController.buildQADView(), carouselViewClz);
        }
    }

    @Override
    public void feedbackShow(IQADFeedBackDialog dialog, View adRootview) {
        mController.getVRReportController().initFeedBackVrReport(dialog, adRootview);
    }

    @Override
    public void brokenVideoNoneExposureVrReport(int appear) {
        mController.getVRReportController().brokenVideoNoneExposureVrReport(appear);
    }

    @Override
    public void brokenVideoExposureVrReport() {
        mController.getVRReportController().brokenVideoExposureVrReport();
    }

    @Override
    public void brokenVideoFloatAreaClickVrReport(int appear) {
        mController.getVRReportController().brokenVideoFloatAreaClickVrReport(appear);

    }

    @Override
    public void brokenVideoFloatCloseBtnClickVrReport() {
        mController.getVRReportController().brokenVideoFloatCloseBtnClickVrReport();
    }

    @Override
    public void cancelImmediateScroll() {
        mController.cancelImmediateScroll();
    }

}
