/*
 * Describes one outgoing request for the network implementation: command, request id, serialized
 * bytes, tag, domain or URL, four timeouts, protocol type, retry and cellular flags, and trace
 * options. Each setter returns this, so a request can be built in one chained expression. The
 * getters return the stored references as they are, so arrays and maps stay shared with whoever
 * passed them in.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.tencent.qqlive.modules.vb.jce.export.VBJCEProtocolType;

import java.util.Map;

public class VBJCENetworkRequest {

    private String mCmd;
    private int mRequestId;
    private byte[] mRequestBytes;
    private String mTag;
    private String mRequestMark;
    private String mDomain;
    private String mUrl;
    /**
     * All four timeouts default to 0.0 unless set. No range check is made, so zero or negative
     * values pass through unchanged.
     */
    private double mConnTimeOut;
    private double mDNSTimeOut;
    private double mReadTimeOut;
    private double mWriteTimeOut;
    /**
     * Defaults: HTTP protocol, retry enabled, no attempt to use cellular, trace report off.
     */
    private VBJCEProtocolType mProtocolType = VBJCEProtocolType.HTTP;
    private boolean isRetryEnable = true;
    private boolean isTryUseCellularNetwork = false;
    private boolean mHitTraceReport = false;
    /**
     * Null unless setCustomTraceMap is called, so readers must handle null.
     */
    private Map<String, String> mCustomTraceMap;

    /**
     * Leaves the id at 0, and the bytes, tag and every other reference field null, except the
     * protocol type.
     */
    public VBJCENetworkRequest() {
    }

    /**
     * Sets only id, bytes and tag. Command, domain, URL and timeouts still need their own setters.
     */
    public VBJCENetworkRequest(int requestId, byte[] requestBytes, String tag) {
        mRequestId = requestId;
        mRequestBytes = requestBytes;
        mTag = tag;
    }

    public String getCmd() {
        return mCmd;
    }

    public double getConnTimeOut() {
        return mConnTimeOut;
    }

    public Map<String, String> getCustomTraceMap() {
        return mCustomTraceMap;
    }

    public double getDNSTimeOut() {
        return mDNSTimeOut;
    }

    public String getDomain() {
        return mDomain;
    }

    public VBJCEProtocolType getProtocolType() {
        return mProtocolType;
    }

    public double getReadTimeOut() {
        return mReadTimeOut;
    }

    public byte[] getRequestBytes() {
        return mRequestBytes;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public String getRequestMark() {
        return mRequestMark;
    }

    public String getTag() {
        return mTag;
    }

    public String getUrl() {
        return mUrl;
    }

    public double getWriteTimeOut() {
        return mWriteTimeOut;
    }

    public boolean isHitTraceReport() {
        return mHitTraceReport;
    }

    public boolean isRetryEnable() {
        return isRetryEnable;
    }

    public boolean isTryUseCellularNetwork() {
        return isTryUseCellularNetwork;
    }

    public VBJCENetworkRequest setCmd(String cmd) {
        mCmd = cmd;
        return this;
    }

    public VBJCENetworkRequest setConnTimeOut(double connTimeOut) {
        mConnTimeOut = connTimeOut;
        return this;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show up in this request.
     */
    public VBJCENetworkRequest setCustomTraceMap(Map<String, String> customTraceMap) {
        mCustomTraceMap = customTraceMap;
        return this;
    }

    public VBJCENetworkRequest setDNSTimeOut(double DNSTimeOut) {
        mDNSTimeOut = DNSTimeOut;
        return this;
    }

    public VBJCENetworkRequest setDomain(String domain) {
        mDomain = domain;
        return this;
    }

    public VBJCENetworkRequest setHitTraceReport(boolean hitTraceReport) {
        mHitTraceReport = hitTraceReport;
        return this;
    }

    public VBJCENetworkRequest setProtocolType(VBJCEProtocolType protocolType) {
        mProtocolType = protocolType;
        return this;
    }

    public VBJCENetworkRequest setReadTimeOut(double readTimeOut) {
        mReadTimeOut = readTimeOut;
        return this;
    }

    /**
     * Keeps the array reference without copying. Writing to the array after this call changes what
     * getRequestBytes returns.
     */
    public VBJCENetworkRequest setRequestBytes(byte[] requestBytes) {
        mRequestBytes = requestBytes;
        return this;
    }

    public VBJCENetworkRequest setRequestId(int requestId) {
        mRequestId = requestId;
        return this;
    }

    public VBJCENetworkRequest setRequestMark(String requestMark) {
        mRequestMark = requestMark;
        return this;
    }

    public VBJCENetworkRequest setRetryEnable(boolean retryEnable) {
        isRetryEnable = retryEnable;
        return this;
    }

    public VBJCENetworkRequest setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Only records the preference; nothing here checks whether a cellular network exists.
     */
    public VBJCENetworkRequest setTryUseCellularNetwork(boolean useCellularNetwork) {
        isTryUseCellularNetwork = useCellularNetwork;
        return this;
    }

    public VBJCENetworkRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    public VBJCENetworkRequest setWriteTimeOut(double writeTimeOut) {
        mWriteTimeOut = writeTimeOut;
        return this;
    }
}
