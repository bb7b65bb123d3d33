/*
 * Receives one VBPBReportInfo per finished sending attempt, retries included.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import com.tencent.qqlive.modules.vb.pb.export.VBPBReportInfo;

/**
 * pb 请求质量上报
 */
public interface IVBPBReport {
    void report(VBPBReportInfo reportInfo);
}
