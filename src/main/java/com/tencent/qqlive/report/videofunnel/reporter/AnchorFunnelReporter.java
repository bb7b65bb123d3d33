/*
 * Supplies the midpost call-SDK and send-SSP event keys for anchor funnel reporters, leaving every
 * other key and parameter to subclasses.
 */
package com.tencent.qqlive.report.videofunnel.reporter;

public abstract class AnchorFunnelReporter extends BaseVideoFunnelReporter {

    @Override
    public String getCallSdkKey() {
        return "adfunnel_playbox_terminal_requestSDK_midpost";
    }

    @Override
    public String getSendSSPKey() {
        return "adfunnel_playbox_terminal_sendrqst_ssp_midpost";
    }
}
