package com.tencent.qqlive.qadreport.adclick;

/**
 * The standard ad click report. Its click details: where the finger went down and up, relative to
 * the clicked ad view, and that view's size.
 */
public class QAdStandardClickReportInfo {
    /** Where a click on an ad was made, in pixels relative to the ad view, and the view's size. */
    public static class ClickExtraInfo {
        public int downX;
        public int downY;
        public int upX;
        public int upY;
        public int width;
        public int height;
        /** The play position of the ad video at the click, ms. */
        public long playTime;
    }
}
