/*
 * Carries a network call's result back to the module: the raw response bytes plus transport and
 * network report info. All three fields start null and are filled only through the setters, so
 * readers must allow for any of them to be absent.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

public class VBJCENetworkResponse {


    private byte[] mResponseBytes;
    private VBJCETransportReportInfo mTransportReportInfo;
    private VBJCENetworkReportInfo mNetworkReportInfo;

    public VBJCENetworkResponse() {
    }

    public VBJCENetworkReportInfo getNetworkReportInfo() {
        return mNetworkReportInfo;
    }

    public byte[] getResponseBytes() {
        return mResponseBytes;
    }

    public VBJCETransportReportInfo getTransportReportInfo() {
        return mTransportReportInfo;
    }

    public void setNetworkReportInfo(VBJCENetworkReportInfo networkReportInfo) {
        mNetworkReportInfo = networkReportInfo;
    }

    /**
     * Stores the array reference as given, without copying or checking its length.
     */
    public void setResponseBytes(byte[] responseBytes) {
        mResponseBytes = responseBytes;
    }

    public void setTransportReportInfo(VBJCETransportReportInfo transportReportInfo) {
        mTransportReportInfo = transportReportInfo;
    }
}
