package com.tencent.qqlive.mediaad.pause;

import com.tencent.qqlive.mediaad.view.pause.QAdPauseRetainInfo;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo.ClickExtraInfo;

import java.util.Map;

/**
 * What a pause ad view tells its owner: exposures, clicks (with where they were made), closing, the
 * retain dialog and extra reports.
 */
public interface QAdPauseViewEventListener {
    void onAdOriginExposure();

    void onAdValidExposure();

    void onCloseClick();

    void onExtraReport(String type, Map<String, Object> params);

    void onScreenVertical();

    void onShakeComplete(ClickExtraInfo clickExtraInfo, boolean isShake);

    void onTipsClick();

    void showRetainDialog(QAdPauseRetainInfo pauseRetainInfo);

    void onActionButtonClick(ClickExtraInfo clickExtraInfo);

    void onPosterRLTClick(ClickExtraInfo clickExtraInfo);

    void onPosterClick(ClickExtraInfo clickExtraInfo);

    void onTitleClick(ClickExtraInfo clickExtraInfo);

    void onRichMediaClick(String url);
}
