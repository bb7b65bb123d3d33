/*
 * Handles the click action that opens the half-screen landing page. It first sends funnel step
 * report 16, then stops if the action info holds no split page parameters. Otherwise it sends
 * event 10001 and starts page-land funnel tracking. Next it adds to the parameters the dynamic
 * landing page info, a download item, a native URL, a parallel landing URL and report types.
 * Finally it starts AdSplitPageActivity with them as intent extras and reports the jump click.
 */
package com.tencent.qqlive.qadreport.adaction.splitpageaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqlive.qadcommon.splitpage.AdSplitPageActivity;
import com.tencent.qqlive.qadcommon.splitpage.AdSplitPageParams;
import com.tencent.qqlive.qadcore.dynamic.AdDynamicLandingPageInfo;
import com.tencent.qqlive.qadcore.dynamic.AdDynamicUtils;
import com.tencent.qqlive.qadreport.adaction.baseaction.QADCoreActionInfo;
import com.tencent.qqlive.qadreport.adaction.baseaction.QAdActionHandler;
import com.tencent.qqlive.qadreport.adaction.baseaction.bean.PBAdVnAction;
import com.tencent.qqlive.qadreport.adaction.jceconverter.PBConvertUtils;
import com.tencent.qqlive.qadreport.adaction.jumpdirect.QAdJumpDirectHandler;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;
import com.tencent.qqlive.qadreport.core.QAdReportBaseInfo;
import com.tencent.qqlive.qadreport.core.QAdReporter;
import com.tencent.qqlive.qadreport.core.ReportListener;
import com.tencent.qqlive.qadreport.funnelreport.FunnelReportContext;
import com.tencent.qqlive.qadreport.funnelreport.FunnelReportManager;
import com.tencent.qqlive.qadreport.funnelreport.PageLandParcel;
import com.tencent.qqlive.qadreport.universal.QAdFeedFunnelMTAReport;
import com.tencent.qqlive.qadreport.util.QAdActionUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 半屏落地页action处理.
 */
public class QAdSplitPageActionHandler extends QAdActionHandler {

    private static final String TAG = "QAdSplitPageActionHandler";

    public QAdSplitPageActionHandler(Context context, QADCoreActionInfo qadCoreActionInfo) {
        super(context, qadCoreActionInfo);
    }

    @Override
    public void doClick(QAdReportBaseInfo qAdReportBaseInfo, ReportListener reportListener) {
        QAdLog.i(TAG, "doClick");
        // 跳半屏前上报 16
        QAdFeedFunnelMTAReport.doFeedAdMTAClickStepReport(16, qAdReportBaseInfo);
        if (qadCoreActionInfo.adSplitPageParams == null) {
            QAdLog.w(TAG, "doClick, adSplitPageParams is null.");
            return;
        }

        sendEvent(10001);
        // When there is no vrReportInfo, an empty map is passed to the funnel parcel instead.
        Map<String, Object> geStartTimeMap = qadCoreActionInfo != null && qadCoreActionInfo.vrReportInfo != null ?
                qadCoreActionInfo.vrReportInfo.getClickReportInfo() : new HashMap<String, Object>();
        PageLandParcel pageLandParcel = FunnelReportContext.createPageLandParcel(4, geStartTimeMap);
        pageLandParcel.clickType = 2;
        // Page-land tracking and activity-launch tracking are both started before startActivity,
        // so the launch happens inside the tracked span.
        FunnelReportManager.getInstance().onPageLandStart(pageLandParcel);
        FunnelReportManager.getInstance().onActivityLaunchStart();

        AdSplitPageParams adSplitPageParams = qadCoreActionInfo.adSplitPageParams;
        AdDynamicLandingPageInfo adDynamicLandingPageInfo = PBConvertUtils.getDynamicLandingPageInfo(adSplitPageParams.getAdOrderItem());
        // Dynamic landing info is attached only when the order item converts to one and
        // AdDynamicUtils allows a Hippy landing page; otherwise the parameters keep what they
        // already hold.
        if (adDynamicLandingPageInfo != null && AdDynamicUtils.canUseHippyLandingPage(adDynamicLandingPageInfo)) {
            adSplitPageParams.setAdDynamicLandingPageInfo(adDynamicLandingPageInfo);
        }

        adSplitPageParams.setDownloadItem(QAdActionUtils.getDownloadInfoWhenMarketDownloadValid(qadCoreActionInfo));
        adSplitPageParams.setXjWxNativeUrl(QAdActionUtils.getXjWxNativeUrl(qadCoreActionInfo));

        // 双链接组合
        if (QAdJumpDirectHandler.checkJumpTypeIsParallel(qadCoreActionInfo)) {
            // For a parallel jump type, the landing page URL is replaced with the combined URL
            // built from the action info.
            adSplitPageParams.setLandingPageUrl(QAdActionUtils.getParallelUrl(qadCoreActionInfo));
        }

        // Must run before the parameters are put into the intent, so the activity receives the
        // report and action types.
        setExtraReportData(adSplitPageParams, qAdReportBaseInfo);

        QAdLog.i(TAG, "doJumpSplitPage, params=" + adSplitPageParams.toString());
        Intent intent = new Intent(mContext, AdSplitPageActivity.class);
        intent.putExtra("param_ad_split_params", adSplitPageParams);
        // qAdReportBaseInfo is dereferenced here without a null check, so callers must pass a
        // non-null report info.
        intent.putExtra("adReportKey", qAdReportBaseInfo.adReportKey);

        PBAdVnAction pbAdVnAction = qadCoreActionInfo.pbAdVnAction;
        if (pbAdVnAction != null) {
            intent.putExtra("param_ad_vn_params", pbAdVnAction.vnCanvasContent);
        }

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(intent);

        // The extra report parameters are read only from a QAdStandardClickReportInfo; any other
        // report info sends null.
        QAdReporter.reportJumpSplitPageClickEvent(adSplitPageParams, Utils.getScreenOrientation(mContext),
                qAdReportBaseInfo instanceof QAdStandardClickReportInfo ?
                        ((QAdStandardClickReportInfo)qAdReportBaseInfo).getOtherReportParams() : null);
    }

    /**
     * 设置外层上报的数据
     */
    private void setExtraReportData(AdSplitPageParams adSplitPageParams, QAdReportBaseInfo qAdReportBaseInfo) {
        // Any other report info leaves the report type and action type on the parameters
        // unchanged.
        if (!(qAdReportBaseInfo instanceof QAdStandardClickReportInfo)) {
            return;
        }

        QAdStandardClickReportInfo clickReportInfo = (QAdStandardClickReportInfo) qAdReportBaseInfo;
        adSplitPageParams.setReportType(clickReportInfo.getReportType());
        adSplitPageParams.setAdActionType(clickReportInfo.getAdActionType());
    }
}
