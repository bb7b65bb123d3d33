/*
 * Implements the quality report callback with an empty body, so events passed to it have no
 * effect.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.impl;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.IRequestResultReport;

import java.util.Map;

public class RequestResultReportImpl implements IRequestResultReport {
    @Override
    public void reportQualityEvent(Map<String, String> extraData) {
    }
}
