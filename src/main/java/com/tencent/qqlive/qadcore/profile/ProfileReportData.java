package com.tencent.qqlive.qadcore.profile;

/**
 * 落地页加载与预加载效果的上报数据。
 */
public class ProfileReportData {
    public String adType;
    public String oid;
    public String creativeId;
    public String loadCost;
    public String stayDuration;
    public String clickId;
    public int isPreload;
    public int mappingTotalCount;
    public int resTotalCount;
    public int resMd5NotMatchCount;
    public int resRequestFailCount;
    public long preloadToOpenLandingDuration;
    public String adReportKey;
    public String adReportParams;
    public int webViewCoreType;

    private long mPageCost;
    private String mFcp;
    private String mLoadEventEnd;

    public void setPageCost(long pageCost) {
        mPageCost = pageCost;
    }

    /** First contentful paint, ms from navigation start, as the page's script gave it. */
    public void setFcp(String fcp) {
        mFcp = fcp;
    }

    /** Load event end, ms from navigation start, as the page's script gave it. */
    public void setLoadEventEnd(String loadEventEnd) {
        mLoadEventEnd = loadEventEnd;
    }
}
