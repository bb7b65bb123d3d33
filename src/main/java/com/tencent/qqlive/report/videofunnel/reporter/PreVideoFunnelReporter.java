/*
 * Gives the base funnel reporter its event keys for the pre-roll ad. Each of the five funnel steps
 * maps to a fixed key ending in _pre, and the base class does all the reporting.
 */
package com.tencent.qqlive.report.videofunnel.reporter;

/**
 * The funnel event keys of the pre-roll ad.
 */
public class PreVideoFunnelReporter extends BaseVideoFunnelReporter {
    @Override
    public String getCallSdkKey() {
        return "adfunnel_playbox_terminal_requestSDK_pre";
    }

    @Override
    public String getSendSSPKey() {
        return "adfunnel_playbox_terminal_sendrqst_ssp_pre";
    }

    @Override
    public String getReceivedSSPKey() {
        return "adfunnel_playbox_terminalSDK_receiverqst_ssp_pre";
    }

    @Override
    public String getRealOrderExposeFailKey() {
        return "adfunnel_playbox_terminal_fail_exposure_pre";
    }

    @Override
    public String getEmptyOrderExposeKey() {
        return "adfunnel_playbox_terminal_blankad_exposure_pre";
    }
}
