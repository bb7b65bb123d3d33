/*
 * Receives JCE request report info for quality reporting.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCEReportInfo;

/**
 * JCE 请求质量上报
 */
public interface IVBJCEReport {
    void report(VBJCEReportInfo reportInfo);
}
