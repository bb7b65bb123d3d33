/*
 * Holds one anchor range of a cast ad and the exposure reports still to be sent for it. The
 * constructor copies the range bounds from the anchor point and copies the origin and effective
 * report lists from the cast item's exposure data. The controller reads these fields, removes each
 * report from its list once sent, and sets the reported flag.
 */
package com.tencent.qqlive.mediaad.controller.dlna;

import com.tencent.qqlive.ona.protocol.jce.AdAnchorPointItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideCastDLNAItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;

/**
 * 功能描述：dlna 托管广告区间 及上报数据模型
 */
public class DlnaRangeReportInfo {

    private static final String TAG = "[QAd]DlnaRangeReportInfo";
    protected long mAnchorRangeBeginTime;
    protected long mAnchorRangeEndTime;
    protected final ArrayList<AdReport> mOriginExposureReports = new ArrayList<>();
    protected final ArrayList<AdReport> mEffectExposureReports = new ArrayList<>();
    /**
     * Set once this range's exposures have been sent; after that the controller removes the range
     * as soon as progress lies outside it.
     */
    protected boolean mIsReported = false;

    /**
     * 按照索引顺序构造区间数据
     * @param adAnchorPointItem 锚点数据
     * @param castDLNAItem 托管数据模型
     */
    public DlnaRangeReportInfo(AdAnchorPointItem adAnchorPointItem, AdInsideCastDLNAItem castDLNAItem) {
        // A null anchor point leaves both bounds at zero.
        if (adAnchorPointItem != null) {
            mAnchorRangeBeginTime = adAnchorPointItem.rangeBegin;
            mAnchorRangeEndTime = adAnchorPointItem.rangeEnd;
            QAdLog.i(TAG, "DlnaRangeReportInfo," + " rangeBegin = " + mAnchorRangeBeginTime + ",rangeEnd = " + mAnchorRangeEndTime);
        }
        // A null item, orderItem or exposureItem leaves both report lists empty. The lists hold
        // the same report objects as the cast item.
        if (castDLNAItem != null && castDLNAItem.orderItem != null && castDLNAItem.orderItem.exposureItem != null) {
            if (!Utils.isEmpty(castDLNAItem.orderItem.exposureItem.originExposureReportList)) {
                mOriginExposureReports.addAll(castDLNAItem.orderItem.exposureItem.originExposureReportList);
            }

            if (!Utils.isEmpty(castDLNAItem.orderItem.exposureItem.exposureReportList)) {
                mEffectExposureReports.addAll(castDLNAItem.orderItem.exposureItem.exposureReportList);
            }
        }
    }
}
