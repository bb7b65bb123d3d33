/*
 * Holds the three ids that tie one ad request's timing reports together.
 */
package com.tencent.qqlive.qadsplash.report.vr;

public class OnlineSelNetChainListenerContext {

    // 广告请求ID
    public String mAdRequestId;

    // 网络请求ID，用于上报查询
    public int mNetRequestId;

    // 选单ID
    public String mSelectId;
}
