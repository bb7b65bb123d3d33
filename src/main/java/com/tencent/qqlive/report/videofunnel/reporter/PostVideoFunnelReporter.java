/*
 * Gives the base funnel reporter its event keys for the post-roll ad. Each of the five funnel
 * steps maps to a fixed key ending in _post, and all the reporting logic stays in the base class.
 */
package com.tencent.qqlive.report.videofunnel.reporter;

/**
 * The funnel event keys of the post-roll ad.
 */
public class PostVideoFunnelReporter extends BaseVideoFunnelReporter {
    @Override
    public String getCallSdkKey() {
        return "adfunnel_playbox_terminal_requestSDK_post";
    }

    @Override
    public String getSendSSPKey() {
        return "adfunnel_playbox_terminal_sendrqst_ssp_post";
    }

    @Override
    public String getReceivedSSPKey() {
        return "adfunnel_playbox_terminalSDK_receiverqst_ssp_post";
    }

    @Override
    public String getRealOrderExposeFailKey() {
        return "adfunnel_playbox_terminal_fail_exposure_post";
    }

    @Override
    public String getEmptyOrderExposeKey() {
        return "adfunnel_playbox_terminal_blankad_exposure_post";
    }
}
