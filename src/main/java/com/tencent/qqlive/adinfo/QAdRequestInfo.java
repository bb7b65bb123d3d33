package com.tencent.qqlive.adinfo;

import com.tencent.qqlive.ona.protocol.jce.AdPageInfo;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;

/**
 * One in-video ad request as the ad SDK keeps it: the ad type (1 pre, 2 pause, 3 mid, 4 post, ...), the video
 * and page it is for, and its network time-outs.
 */
public class QAdRequestInfo {
    public int mAdType;
    public AdVideoInfo adVideoInfo;
    public AdPageInfo adPageInfo;
    public boolean isPreload;
    private int mConnTimeOut;
    private int mDnsTimeOut;

    public void setConnTimeOut(int connTimeOut) {
        mConnTimeOut = connTimeOut;
    }

    public int getConnTimeOut() {
        return mConnTimeOut;
    }

    public void setDnsTimeOut(int dnsTimeOut) {
        mDnsTimeOut = dnsTimeOut;
    }

    public int getDnsTimeOut() {
        return mDnsTimeOut;
    }
}
