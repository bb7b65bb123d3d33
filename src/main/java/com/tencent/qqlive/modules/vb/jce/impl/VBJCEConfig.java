/*
 * Gives the JCE layer its app, account, platform and extension settings, with each getter
 * forwarding to one IVBJCEConfig set through setConfigImpl. setConfigImpl must be called before
 * any getter except getTimeStamp. Until then sConfigImpl is null, and every forwarding call throws
 * NullPointerException. getTimeStamp reads the device clock directly instead.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import android.os.SystemClock;

import com.tencent.qqlive.ona.protocol.jce.ExtentAccount;
import com.tencent.qqlive.ona.protocol.jce.ExtentData;
import com.tencent.qqlive.ona.protocol.jce.LogReport;
import com.tencent.qqlive.ona.protocol.jce.SafeInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * VB层框架内的各种静态配置检索点和辅助方法
 *
 */
class VBJCEConfig {
    /**
     * One shared implementation, and replacing it through setConfigImpl changes what every later
     * getter call returns.
     */
    private static IVBJCEConfig sConfigImpl;

    static int getAppId() {
        return sConfigImpl.getAppId();
    }

    static int getMarketId() {
        return sConfigImpl.getMarketId();
    }

    static String getQQAppId() {
        return sConfigImpl.getQQAppId();
    }

    static String getWxAppId() {
        return sConfigImpl.getWxAppId();
    }

    static long getOpenId() {
        return sConfigImpl.getOpenId();
    }

    static String getOmgID() {
        return sConfigImpl.getOmgID();
    }

    static int getCapMockId() {
        return sConfigImpl.getCapMockId();
    }

    static int getQUAPlatformId() {
        return sConfigImpl.getQUAPlatformId();
    }

    static int getOEMPlatfromId() {
        return sConfigImpl.getOEMPlatfromId();
    }

    static byte getQmfPlaform() {
        return sConfigImpl.getQmfPlatform();
    }

    static ExtentData getExtentData() {
        return sConfigImpl.getExtentData();
    }

    static HashMap<String, String> getExtentInfoMap(int command, int appid) {
        return sConfigImpl.getExtentInfoMap(command, appid);
    }

    static ArrayList<ExtentAccount> getExtentAccountList() {
        return sConfigImpl.getExtentAccountList();
    }

    static String getMacAddress() {
        return sConfigImpl.getMacAddress();
    }

    static LogReport getLogReport(int appId) {
        return sConfigImpl.getLogReport(appId);
    }

    static SafeInfo getSafeInfo(int appId) {
        return sConfigImpl.getSafeInfo(appId);
    }

    static String getGuid() {
        return sConfigImpl.getGuid();
    }

    static long getTimeStamp() {
        // Milliseconds since boot, including deep sleep. It only moves forward, so it suits
        // measuring intervals but is not wall-clock time.
        return SystemClock.elapsedRealtime();
    }

    /**
     * 配置的具体实现API，由外部注入
     */
    static void setConfigImpl(IVBJCEConfig configImpl) {
        // VBJCEDefaultConfig is one implementation that can be passed here.
        sConfigImpl = configImpl;
    }
}
