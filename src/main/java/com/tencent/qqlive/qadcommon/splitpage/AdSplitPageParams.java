/*
 * Carries the values an ad page opens with, and exposes them only through getters. Because it
 * implements Serializable, writing an instance fails unless any non-null AdReport or
 * VideoReportInfo it holds is serializable too.
 */
package com.tencent.qqlive.qadcommon.splitpage;

import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.qadreport.adaction.baseaction.VideoReportInfo;

import java.io.Serializable;

/**
 * What an ad page (split page) is opened with: where from, the order and its reports.
 */
public class AdSplitPageParams implements Serializable {
    /**
     * By Java defaults this int is 0 and the reference fields below are null until they are
     * assigned.
     */
    private int mOpenFrom;
    private AdReport mAdEffectReport;
    private String mAdId;
    private String mAdPos;
    private String mAdReportKey;
    private String mAdReportParams;
    private VideoReportInfo mVideoReportInfo;
    private String mSoid;
    private String mOid;
    private String mVid;

    public int getOpenFrom() {
        return mOpenFrom;
    }

    public AdReport getAdEffectReport() {
        return mAdEffectReport;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getAdPos() {
        return mAdPos;
    }

    public String getAdReportKey() {
        return mAdReportKey;
    }

    public String getAdReportParams() {
        return mAdReportParams;
    }

    public VideoReportInfo getVideoReportInfo() {
        return mVideoReportInfo;
    }

    public String getSoid() {
        return mSoid;
    }

    public String getOid() {
        return mOid;
    }

    public String getVid() {
        return mVid;
    }
}
