package com.tencent.qqlive.qadreport.core;

/**
 * 上报结果回调。
 */
public interface ReportListener {
    /**
     * @param reporterType 上报类型（{@link ReportEvent#TYPE_CLICK} 等）
     * @param resultStr    服务端返回内容
     * @param errCode      0 成功，其余为 HTTP 状态码或 -1（网络错误）
     */
    void onReportFinish(int reporterType, String resultStr, int errCode);
}
