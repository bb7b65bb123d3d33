/*
 * One chain report entry: the key naming the event and the parameters sent with it.
 */
package com.tencent.qqlive.qadsplash.report.chaininfo;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 开屏链路上报的一条记录：事件 key 与参数。
 */
public interface IChainReportInfo {
    @NonNull
    String getReportKey();

    @NonNull
    Map<String, Object> getReportParams();
}
