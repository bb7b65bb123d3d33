/*
 * Fills a per-request report with network and transport details and hands it to the registered
 * IVBJCEReport implementation. The implementation is a single static shared by all callers and set
 * through setReportImpl. Until one is set, or when the report info is null, report does nothing.
 * Either extra info argument may be null, and its fields are then left unchanged.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCEReportInfo;

/**
 * JCE上报
 */
class VBJCEReport {

    private static IVBJCEReport sReportImpl = null;

    static void setReportImpl(IVBJCEReport reportImpl) {
        sReportImpl = reportImpl;
    }

    static void report(VBJCEReportInfo reportInfo, VBJCENetworkReportInfo networkReportInfo,
                       VBJCETransportReportInfo transportReportInfo) {
        if (sReportImpl == null || reportInfo == null) {
            return;
        }
        // An unpacking error overwrites whatever error code the report already holds.
        if (reportInfo.getUnpackageErrorCode() != 0) {
            reportInfo.setErrorCode(reportInfo.getUnpackageErrorCode());
        }
        //设置network信息
        if (networkReportInfo != null) {
            reportInfo.setNetworkTimeSpent(networkReportInfo.getCallTimeSpent());
            reportInfo.setHostState(networkReportInfo.getHostState());
            reportInfo.setStateMachineState(networkReportInfo.getStateMachineState());
            reportInfo.setNetworkStartTs(networkReportInfo.getNetworkStartTs());
            reportInfo.setNetworkEndTs(networkReportInfo.getNetworkEndTs());
        }
        //设置transport信息
        if (transportReportInfo != null) {
            reportInfo.setTransportTimeSpent(transportReportInfo.getCallTimeSpent());
            reportInfo.setTransportStartTs(transportReportInfo.getCallStartTs());
            reportInfo.setTransportEndTs(transportReportInfo.getCallEndTs());
            reportInfo.setDnsTimeSpent(transportReportInfo.getDnsTimeSpent());
            reportInfo.setSocketConnTimeSpent(transportReportInfo.getSocketConnTimeSpent());
            reportInfo.setTlsConnTimeSpent(transportReportInfo.getTlsConnTimeSpent());
            reportInfo.setRttTimeSpent(transportReportInfo.getRttTimeSpent());
            reportInfo.setRequestTimeSpent(transportReportInfo.getRequestTimeSpent());
            reportInfo.setResponseTimeSpent(transportReportInfo.getResponseTimeSpent());
            reportInfo.setRetryTimes(transportReportInfo.getRetryTimes());
            // The transport error code is used only while no error has been recorded, so an
            // unpacking or earlier error is kept.
            if (reportInfo.getErrorCode() == 0) {
                reportInfo.setErrorCode(transportReportInfo.getErrorCode());
            }
            reportInfo.setIsHttps(transportReportInfo.isIsHttps());
            reportInfo.setRequestDomain(transportReportInfo.getRequestDomain());
            reportInfo.setRequestIp(transportReportInfo.getRequestIp());
            reportInfo.setHttpVersion(transportReportInfo.getHttpVersion());
            reportInfo.setRealCalTimeSpent(transportReportInfo.getRealCallTimeSpent());
            // The transport error message is copied no matter which error code was kept.
            reportInfo.setErrorMessage(transportReportInfo.getErrorMessage());
            reportInfo.setSignalStrengthLevel(transportReportInfo.getSignalStrengthLevel());
            reportInfo.setQUICStatInfo(transportReportInfo.getQUICStatInfo());

        }
        sReportImpl.report(reportInfo);
    }
}
