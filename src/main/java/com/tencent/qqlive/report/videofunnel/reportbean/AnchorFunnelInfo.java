package com.tencent.qqlive.report.videofunnel.reportbean;

/**
 * The video funnel info of an ad played at an anchor of the video (the mid-roll).
 */
public class AnchorFunnelInfo extends VideoFunnelInfo {
}
