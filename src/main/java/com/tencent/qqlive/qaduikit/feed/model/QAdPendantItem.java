package com.tencent.qqlive.qaduikit.feed.model;

/** What a feed ad card's top-level pendant shows: the ad tag and the landing page's conversion component. */
public class QAdPendantItem implements IQAdItem {
    private String mAdTag;
    private QADFeedConversionItem mConversionItem;

    public String getAdTag() {
        return mAdTag;
    }

    public void setAdTag(String adTag) {
        mAdTag = adTag;
    }

    public QADFeedConversionItem getQADFeedConversionItem() {
        return mConversionItem;
    }

    public void setQADFeedConversionItem(QADFeedConversionItem conversionItem) {
        mConversionItem = conversionItem;
    }
}
