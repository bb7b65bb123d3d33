/*
 * Builds and parses the common head of each JCE request. Scalar fields go at tags 0 to 10, the
 * nested ExtentData, LogReport and SafeInfo at 11 to 13, the account list and the string map at 14
 * and 15, and bucketId last at 16. writeTo and readFrom walk the same tags in the same order, so a
 * new field needs a new tag in both. The static cache_ objects exist only so readFrom can tell the
 * stream what type each nested tag holds.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * JCE 请求头
 */
public final class RequestHead extends JceStruct {
    static ExtentData cache_extentData = new ExtentData();
    static LogReport cache_logReport = new LogReport();
    static SafeInfo cache_safeInfo = new SafeInfo();
    /**
     * Each sample collection holds one entry because the stream learns the element types from that
     * entry; an empty list or map would give it no element type.
     */
    static ArrayList<ExtentAccount> cache_extentAccountList = new ArrayList<>();
    static HashMap<String, String> cache_extentInfo = new HashMap<>();

    static {
        cache_extentAccountList.add(new ExtentAccount());
        cache_extentInfo.put("", "");
    }

    public int requestId = 0;
    public int cmdId = 0;
    public int appId = 0;
    public String guid = "";
    public int platform = 0;
    public int versionCode = 0;
    public int networkType = 0;
    public String deviceModel = "";
    public long openId = 0;
    public int marketId = 0;
    public String macAddress = "";
    public ExtentData extentData = null;
    public LogReport logReport = null;
    public SafeInfo safeInfo = null;
    public ArrayList<ExtentAccount> extentAccountList = null;
    public HashMap<String, String> extentInfo = null;
    public int bucketId = 0;

    public RequestHead() {
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // requestId and cmdId are always written, since readFrom treats them as required.
        os.write(requestId, 0);
        os.write(cmdId, 1);
        os.write(appId, 2);
        if (guid != null) {
            os.write(guid, 3);
        }
        os.write(platform, 4);
        os.write(versionCode, 5);
        os.write(networkType, 6);
        if (deviceModel != null) {
            os.write(deviceModel, 7);
        }
        os.write(openId, 8);
        os.write(marketId, 9);
        if (macAddress != null) {
            os.write(macAddress, 10);
        }
        if (extentData != null) {
            os.write(extentData, 11);
        }
        if (logReport != null) {
            os.write(logReport, 12);
        }
        if (safeInfo != null) {
            os.write(safeInfo, 13);
        }
        if (extentAccountList != null) {
            os.write(extentAccountList, 14);
        }
        if (extentInfo != null) {
            os.write(extentInfo, 15);
        }
        os.write(bucketId, 16);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream is) {
        // Required reads: a head without tag 0 or tag 1 fails to decode instead of falling back to
        // 0. Every other tag is optional.
        requestId = is.read(requestId, 0, true);
        cmdId = is.read(cmdId, 1, true);
        appId = is.read(appId, 2, false);
        guid = is.readString(3, false);
        platform = is.read(platform, 4, false);
        versionCode = is.read(versionCode, 5, false);
        networkType = is.read(networkType, 6, false);
        deviceModel = is.readString(7, false);
        openId = is.read(openId, 8, false);
        marketId = is.read(marketId, 9, false);
        macAddress = is.readString(10, false);
        // read hands back the general struct or collection type, so each result is cast to the
        // field's type.
        extentData = (ExtentData) is.read(cache_extentData, 11, false);
        logReport = (LogReport) is.read(cache_logReport, 12, false);
        safeInfo = (SafeInfo) is.read(cache_safeInfo, 13, false);
        extentAccountList = (ArrayList<ExtentAccount>) is.read(cache_extentAccountList, 14, false);
        extentInfo = (HashMap<String, String>) is.read(cache_extentInfo, 15, false);
        bucketId = is.read(bucketId, 16, false);
    }
}
