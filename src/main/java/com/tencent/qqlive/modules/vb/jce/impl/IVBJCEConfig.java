/*
 * Supplies the app-level values that go into each JCE request head: ids, platform codes, account
 * and extension data, log-report and safety info. VBJCEHeaderPackage reads most of them once per
 * request and passes the head's appId to getLogReport and getSafeInfo.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.ona.protocol.jce.ExtentAccount;
import com.tencent.qqlive.ona.protocol.jce.ExtentData;
import com.tencent.qqlive.ona.protocol.jce.LogReport;
import com.tencent.qqlive.ona.protocol.jce.SafeInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * JCE 请求头所需的应用配置
 */
public interface IVBJCEConfig {
    ArrayList<ExtentAccount> getExtentAccountList();

    ExtentData getExtentData();

    HashMap<String, String> getExtentInfoMap(int cmdId, int cmdIdEx);

    LogReport getLogReport(int appId);

    SafeInfo getSafeInfo(int appId);

    int getAppId();

    int getMarketId();

    String getGuid();

    String getQQAppId();

    String getWxAppId();

    long getOpenId();

    String getOmgID();

    int getCapMockId();

    int getQUAPlatformId();

    int getOEMPlatfromId();

    byte getQmfPlatform();

    String getMacAddress();
}
