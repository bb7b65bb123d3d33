/*
 * Holds the transport-level measurements for one network call. These are the start and end stamps,
 * per-phase durations such as DNS, socket, TLS, request, response and RTT, the retry count and the
 * signal level. They also include the target domain and IP, the HTTP version, the HTTPS flag, an
 * error code and message, and an optional QUIC statistics map. VBJCETask.report() takes this
 * object from the network response and passes it to VBJCEReport.report together with the report
 * info. The class only stores what it is given: no value is computed from another, and no setter
 * checks its input.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.util.Map;

public class VBJCETransportReportInfo {
    /**
     * Start and end stamps of the call; getCallTimeSpent is not derived from them and returns
     * whatever setCallTimeSpent stored.
     */
    private long mCallEndTs;
    private long mCallStartTs;
    private long mDnsTimeSpent;
    /**
     * Transport error code and message, kept apart from the business error code that VBJCETask
     * records in the report manager.
     */
    private int mErrorCode;
    private String mErrorMessage;
    private String mHttpVersion;
    private boolean mIsHttps;
    private long mTlsConnTimeSpent;
    private long mRequestTimeSpent;
    private String mRequestDomain;
    private String mRequestIp;
    private long mResponseTimeSpent;
    /**
     * Retry count, held as a long and 0 unless set.
     */
    private long mRetryTimes;
    private long mSignalStrengthLevel;
    private long mSocketConnTimeSpent;
    private long mCallTimeSpent;
    private long mRttTimeSpent;
    /**
     * Queue-up time of the transport call, separate from the task queue-up time that VBJCETask
     * records through VBJCEReportManager.
     */
    private long mQueueUpTimeSpent;
    /**
     * The "Real" timing values are stored alongside the call stamps; this class keeps no relation
     * between the two sets.
     */
    private long mRealCallTimeSpent;
    private long mRealReceiveEndTimeStamp;
    private long mRealReceiveStartTimeStamp;
    private long mRealSendTimeStamp;
    /**
     * Null until setQUICStatInfo is called.
     */
    private Map<String, String> mQUICStatInfo;

    /**
     * The signal level starts at -1 while the other numbers start at 0. The domain, IP and HTTP
     * version start as empty strings, whereas the error message and the QUIC map start as null.
     */
    public VBJCETransportReportInfo(){
        mSignalStrengthLevel = -1;
        mRequestDomain = "";
        mRequestIp = "";
        mHttpVersion = "";
    }

    public long getCallEndTs() {
        return this.mCallEndTs;
    }

    public long getCallStartTs() {
        return this.mCallStartTs;
    }

    public long getCallTimeSpent() {
        return this.mCallTimeSpent;
    }

    public long getDnsTimeSpent() {
        return this.mDnsTimeSpent;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getErrorMessage() {
        return this.mErrorMessage;
    }

    public String getHttpVersion() {
        return this.mHttpVersion;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes what later readers see.
     */
    public Map<String, String> getQUICStatInfo() {
        return this.mQUICStatInfo;
    }

    public long getQueueUpTimeSpent() {
        return this.mQueueUpTimeSpent;
    }

    public long getRealCallTimeSpent() {
        return this.mRealCallTimeSpent;
    }

    public long getRealReceiveEndTimeStamp() {
        return this.mRealReceiveEndTimeStamp;
    }

    public long getRealReceiveStartTimeStamp() {
        return this.mRealReceiveStartTimeStamp;
    }

    public long getRealSendTimeStamp() {
        return this.mRealSendTimeStamp;
    }

    public String getRequestDomain() {
        return this.mRequestDomain;
    }

    public String getRequestIp() {
        return this.mRequestIp;
    }

    public long getRequestTimeSpent() {
        return this.mRequestTimeSpent;
    }

    public long getResponseTimeSpent() {
        return this.mResponseTimeSpent;
    }

    public long getRetryTimes() {
        return this.mRetryTimes;
    }

    public long getRttTimeSpent() {
        return this.mRttTimeSpent;
    }

    public long getSignalStrengthLevel() {
        return this.mSignalStrengthLevel;
    }

    public long getSocketConnTimeSpent() {
        return this.mSocketConnTimeSpent;
    }

    public long getTlsConnTimeSpent() {
        return this.mTlsConnTimeSpent;
    }

    public boolean isIsHttps() {
        return this.mIsHttps;
    }

    public void setCallEndTs(long endTs) {
        this.mCallEndTs = endTs;
    }

    public void setCallStartTs(long startTs) {
        this.mCallStartTs = startTs;
    }

    public void setCallTimeSpent(long timeSpent) {
        this.mCallTimeSpent = timeSpent;
    }

    public void setDnsTimeSpent(long timeSpent) {
        this.mDnsTimeSpent = timeSpent;
    }

    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public void setHttpVersion(String httpVersion) {
        this.mHttpVersion = httpVersion;
    }

    public void setIsHttps(boolean isHttps) {
        this.mIsHttps = isHttps;
    }

    /**
     * Stores the reference passed in without copying the map.
     */
    public void setQUICStatInfo(Map<String, String> QUICStatInfo) {
        this.mQUICStatInfo = QUICStatInfo;
    }

    public void setQueueUpTimeSpent(long queueUpTimeSpent) {
        this.mQueueUpTimeSpent = queueUpTimeSpent;
    }

    public void setRealCallTimeSpent(long realCallTimeSpent) {
        this.mRealCallTimeSpent = realCallTimeSpent;
    }

    public void setRealReceiveEndTimeStamp(long realReceiveEndTimeStamp) {
        this.mRealReceiveEndTimeStamp = realReceiveEndTimeStamp;
    }

    public void setRealReceiveStartTimeStamp(long realReceiveStartTimeStamp) {
        this.mRealReceiveStartTimeStamp = realReceiveStartTimeStamp;
    }

    public void setRealSendTimeStamp(long realSendTimeStamp) {
        this.mRealSendTimeStamp = realSendTimeStamp;
    }

    public void setRequestDomain(String requestDomain) {
        this.mRequestDomain = requestDomain;
    }

    public void setRequestIp(String requestIp) {
        this.mRequestIp = requestIp;
    }

    public void setRequestTimeSpent(long requestTimeSpent) {
        this.mRequestTimeSpent = requestTimeSpent;
    }

    public void setResponseTimeSpent(long responseTimeSpent) {
        this.mResponseTimeSpent = responseTimeSpent;
    }

    public void setRetryTimes(long retryTimes) {
        this.mRetryTimes = retryTimes;
    }

    public void setRttTimeSpent(long rttTimeSpent) {
        this.mRttTimeSpent = rttTimeSpent;
    }

    /**
     * Overwrites the -1 default set by the constructor.
     */
    public void setSignalStrengthLevel(long signalStrengthLevel) {
        this.mSignalStrengthLevel = signalStrengthLevel;
    }

    public void setSocketConnTimeSpent(long socketConnTimeSpent) {
        this.mSocketConnTimeSpent = socketConnTimeSpent;
    }

    public void setTlsConnTimeSpent(long tlsConnTimeSpent) {
        this.mTlsConnTimeSpent = tlsConnTimeSpent;
    }
}
