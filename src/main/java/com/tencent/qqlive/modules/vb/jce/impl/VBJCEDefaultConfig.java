/*
 * Implements IVBJCEConfig with fixed values. Each scalar getter returns one of the constants
 * below, and each struct or collection getter builds a new empty object on every call. The appId,
 * cmdId and cmdIdEx arguments are ignored, so results never depend on them. An instance can be
 * passed to VBJCEConfig.setConfigImpl.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.ona.protocol.jce.ExtentAccount;
import com.tencent.qqlive.ona.protocol.jce.ExtentData;
import com.tencent.qqlive.ona.protocol.jce.LogReport;
import com.tencent.qqlive.ona.protocol.jce.SafeInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置信息接口实现类，该类作为缺省，提供一些最基本的配置信息
 *
 */
public class VBJCEDefaultConfig implements IVBJCEConfig {

    /**
     * Stored as an int and narrowed to byte in getQmfPlatform. The value fits in a byte, so it
     * arrives unchanged as 1.
     */
    private static final int DEFAULT_PLATFORM = 1;
    private static final int DEFAULT_QUAPLATFORM_ID = 3;
    private static final String DEFAULT_MAC = "8C:7B:9D:43:50:89";
    private static final String DEFAULT_GUID = "a63cca2ec1a711ea89cd6c92bf48bcb2";
    private static final int DEFAULT_APP_ID = 10012;
    /**
     * An int constant that getOpenId widens to long without changing it.
     */
    private static final int DEFAULT_OPEN_ID = 107315098;

    private static final int DEFAULT_MARKET_ID = 0;
    private static final String DEFAULT_QQ_APPID = "YOUR_QQ_APP_ID";
    private static final String DEFAULT_WX_APPID = "YOUR_WX_APP_ID";
    private static final String DEFAULT_OMGID = "a8a3ac45b395f8417a6b8d89c3b411374658001021460d";
    private static final int DEFAULT_CAPMOCK_ID = 2500;
    private static final int DEFAULT_OEM_PLATFORM = 0;

    @Override
    public ArrayList<ExtentAccount> getExtentAccountList() {
        // A new list on every call, so a caller that adds accounts changes only its own list, and
        // later calls still get an empty one.
        return new ArrayList<>();
    }

    @Override
    public ExtentData getExtentData() {
        // These getters also build a new default-constructed struct on each call, so callers never
        // share one.
        return new ExtentData();
    }

    @Override
    public HashMap<String, String> getExtentInfoMap(int cmdId, int cmdIdEx) {
        return new HashMap<>();
    }

    @Override
    public LogReport getLogReport(int appId) {
        return new LogReport();
    }

    @Override
    public SafeInfo getSafeInfo(int appId) {
        return new SafeInfo();
    }

    @Override
    public int getAppId() {
        return DEFAULT_APP_ID;
    }

    @Override
    public int getMarketId() {
        return DEFAULT_MARKET_ID;
    }

    @Override
    public String getGuid() {
        return DEFAULT_GUID;
    }

    @Override
    public String getQQAppId() {
        return DEFAULT_QQ_APPID;
    }

    @Override
    public String getWxAppId() {
        return DEFAULT_WX_APPID;
    }

    @Override
    public long getOpenId() {
        return DEFAULT_OPEN_ID;
    }

    @Override
    public String getOmgID() {
        return DEFAULT_OMGID;
    }

    @Override
    public int getCapMockId() {
        return DEFAULT_CAPMOCK_ID;
    }

    @Override
    public int getQUAPlatformId() {
        return DEFAULT_QUAPLATFORM_ID;
    }

    @Override
    public int getOEMPlatfromId() {
        return DEFAULT_OEM_PLATFORM;
    }

    @Override
    public byte getQmfPlatform() {
        return (byte) DEFAULT_PLATFORM;
    }

    @Override
    public String getMacAddress() {
        return DEFAULT_MAC;
    }
}
