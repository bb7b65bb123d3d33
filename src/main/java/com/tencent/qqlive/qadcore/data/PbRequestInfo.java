package com.tencent.qqlive.qadcore.data;

/**
 * Network settings of one ad pb request: connect and DNS time-outs in milliseconds (0 = the service's default).
 */
public class PbRequestInfo {
    private long mConnTimeOut;
    private long mDnsTimeOut;

    public void setConnTimeOut(long connTimeOut) {
        mConnTimeOut = connTimeOut;
    }

    public long getConnTimeOut() {
        return mConnTimeOut;
    }

    public void setDnsTimeOut(long dnsTimeOut) {
        mDnsTimeOut = dnsTimeOut;
    }

    public long getDnsTimeOut() {
        return mDnsTimeOut;
    }
}
