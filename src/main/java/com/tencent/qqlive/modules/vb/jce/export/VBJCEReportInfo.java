/*
 * Plain mutable record of one JCE request's measurements, written through setters and read through
 * getters. It holds timings (DNS, socket, TLS, packing, unpacking, queueing, network, transport
 * and totals), start and end timestamps, packet sizes, the retry count, error codes and messages,
 * and network details such as domain, IP and HTTP version. No method computes, validates or clears
 * anything: each accessor pair reads or writes exactly one field.
 */
package com.tencent.qqlive.modules.vb.jce.export;

import java.util.Map;

/**
 * 单个 JCE 请求的上报信息：各阶段耗时、错误码、网络信息
 */
public class VBJCEReportInfo {
    /**
     * Every field keeps its Java default (0, false or null) until its setter runs. A zero in a
     * report therefore cannot be told apart from a value that was never filled in.
     */
    private int mBucketId;
    /**
     * The business error type is stored as text, separately from the numeric business error code.
     * Setting one never touches the other.
     */
    private String mBusinessErrType;
    private int mBusinessErrorCode;
    /**
     * The command id is a string here, while VBJCERequest and VBJCECmd hold it as an int, so
     * copying between them needs a conversion.
     */
    private String mCmdId;
    private long mDnsTimeSpent;
    /**
     * The general error code, the business error code and the unpack error code are three
     * independent ints, and each must be set on its own.
     */
    private int mErrorCode;
    private String mErrorMessage;
    private int mHostState;
    private String mHttpVersion;
    private boolean mIsHttps;
    /**
     * Timestamps and the matching durations are stored side by side but never derived from each
     * other. For example, setting network start to 100 and end to 250 leaves the network time at 0
     * until setNetworkTimeSpent(150) is called.
     */
    private long mNetworkEndTs;
    private long mNetworkStartTs;
    private long mNetworkTimeSpent;
    /**
     * The packing parts (header, JCE frame, QMF frame) and the packing total are separate fields.
     * The total equals their sum only if the caller stores it that way.
     */
    private long mPackageHeaderTimeSpent;
    private long mPackageJCEFrameTimeSpent;
    private long mPackageQmfFrameTimeSpent;
    private long mPackageTimeSpent;
    /**
     * Keeps the map reference it was given, with no copy, so later changes the caller makes to
     * that map show up in the report.
     */
    private Map<String, String> mQUICStatInfo;
    private String mQmfCmdId;
    private long mQueueUpTimeSpent;
    private long mRealCalTimeSpent;
    private String mRequestDomain;
    /**
     * The request id is an int, the same type VBJCERequest uses, so it can be copied over
     * directly.
     */
    private int mRequestId;
    private String mRequestIp;
    private long mRequestPackageLength;
    private long mRequestTimeSpent;
    private long mResponsePackageLength;
    private long mResponseTimeSpent;
    /**
     * The retry count is a long, unlike the int ids and error codes beside it.
     */
    private long mRetryTimes;
    private long mRttTimeSpent;
    private long mSignalStrengthLevel;
    private long mSocketConnTimeSpent;
    private String mStateMachineState;
    private long mTlsConnTimeSpent;
    private long mTotalEndTs;
    private long mTotalStartTs;
    private long mTotalTimeSpent;
    private long mTransportEndTs;
    private long mTransportStartTs;
    private long mTransportTimeSpent;
    private int mUnpackageErrorCode;
    /**
     * As with packing, the unpacking header, JCE frame, QMF frame and total are set independently,
     * and none is computed from the others.
     */
    private long mUnpackageHeaderTimeSpent;
    private long mUnpackageJCEFrameTimeSpent;
    private long mUnpackageQmfFrameTimeSpent;
    private long mUnpackageTimeSpent;

    public int getBucketId() {
        return mBucketId;
    }

    public void setBucketId(int value) {
        mBucketId = value;
    }

    public String getBusinessErrType() {
        return mBusinessErrType;
    }

    public void setBusinessErrType(String value) {
        mBusinessErrType = value;
    }

    public int getBusinessErrorCode() {
        return mBusinessErrorCode;
    }

    public void setBusinessErrorCode(int value) {
        mBusinessErrorCode = value;
    }

    public String getCmdId() {
        return mCmdId;
    }

    public void setCmdId(String value) {
        mCmdId = value;
    }

    public long getDnsTimeSpent() {
        return mDnsTimeSpent;
    }

    public void setDnsTimeSpent(long value) {
        mDnsTimeSpent = value;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int value) {
        mErrorCode = value;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String value) {
        mErrorMessage = value;
    }

    public int getHostState() {
        return mHostState;
    }

    public void setHostState(int value) {
        mHostState = value;
    }

    public String getHttpVersion() {
        return mHttpVersion;
    }

    public void setHttpVersion(String value) {
        mHttpVersion = value;
    }

    public boolean isIsHttps() {
        return mIsHttps;
    }

    public void setIsHttps(boolean value) {
        mIsHttps = value;
    }

    public long getNetworkEndTs() {
        return mNetworkEndTs;
    }

    public void setNetworkEndTs(long value) {
        mNetworkEndTs = value;
    }

    public long getNetworkStartTs() {
        return mNetworkStartTs;
    }

    public void setNetworkStartTs(long value) {
        mNetworkStartTs = value;
    }

    public long getNetworkTimeSpent() {
        return mNetworkTimeSpent;
    }

    public void setNetworkTimeSpent(long value) {
        mNetworkTimeSpent = value;
    }

    public long getPackageHeaderTimeSpent() {
        return mPackageHeaderTimeSpent;
    }

    public void setPackageHeaderTimeSpent(long value) {
        mPackageHeaderTimeSpent = value;
    }

    public long getPackageJCEFrameTimeSpent() {
        return mPackageJCEFrameTimeSpent;
    }

    public void setPackageJCEFrameTimeSpent(long value) {
        mPackageJCEFrameTimeSpent = value;
    }

    public long getPackageQmfFrameTimeSpent() {
        return mPackageQmfFrameTimeSpent;
    }

    public void setPackageQmfFrameTimeSpent(long value) {
        mPackageQmfFrameTimeSpent = value;
    }

    public long getPackageTimeSpent() {
        return mPackageTimeSpent;
    }

    public void setPackageTimeSpent(long value) {
        mPackageTimeSpent = value;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map change the report.
     */
    public Map<String, String> getQUICStatInfo() {
        return mQUICStatInfo;
    }

    public void setQUICStatInfo(Map<String, String> value) {
        mQUICStatInfo = value;
    }

    public String getQmfCmdId() {
        return mQmfCmdId;
    }

    public void setQmfCmdId(String value) {
        mQmfCmdId = value;
    }

    public long getQueueUpTimeSpent() {
        return mQueueUpTimeSpent;
    }

    public void setQueueUpTimeSpent(long value) {
        mQueueUpTimeSpent = value;
    }

    public long getRealCalTimeSpent() {
        return mRealCalTimeSpent;
    }

    public void setRealCalTimeSpent(long value) {
        mRealCalTimeSpent = value;
    }

    public String getRequestDomain() {
        return mRequestDomain;
    }

    public void setRequestDomain(String value) {
        mRequestDomain = value;
    }

    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int value) {
        mRequestId = value;
    }

    public String getRequestIp() {
        return mRequestIp;
    }

    public void setRequestIp(String value) {
        mRequestIp = value;
    }

    public long getRequestPackageLength() {
        return mRequestPackageLength;
    }

    public void setRequestPackageLength(long value) {
        mRequestPackageLength = value;
    }

    public long getRequestTimeSpent() {
        return mRequestTimeSpent;
    }

    public void setRequestTimeSpent(long value) {
        mRequestTimeSpent = value;
    }

    public long getResponsePackageLength() {
        return mResponsePackageLength;
    }

    public void setResponsePackageLength(long value) {
        mResponsePackageLength = value;
    }

    public long getResponseTimeSpent() {
        return mResponseTimeSpent;
    }

    public void setResponseTimeSpent(long value) {
        mResponseTimeSpent = value;
    }

    public long getRetryTimes() {
        return mRetryTimes;
    }

    public void setRetryTimes(long value) {
        mRetryTimes = value;
    }

    public long getRttTimeSpent() {
        return mRttTimeSpent;
    }

    public void setRttTimeSpent(long value) {
        mRttTimeSpent = value;
    }

    public long getSignalStrengthLevel() {
        return mSignalStrengthLevel;
    }

    public void setSignalStrengthLevel(long value) {
        mSignalStrengthLevel = value;
    }

    public long getSocketConnTimeSpent() {
        return mSocketConnTimeSpent;
    }

    public void setSocketConnTimeSpent(long value) {
        mSocketConnTimeSpent = value;
    }

    public String getStateMachineState() {
        return mStateMachineState;
    }

    public void setStateMachineState(String value) {
        mStateMachineState = value;
    }

    public long getTlsConnTimeSpent() {
        return mTlsConnTimeSpent;
    }

    public void setTlsConnTimeSpent(long value) {
        mTlsConnTimeSpent = value;
    }

    public long getTotalEndTs() {
        return mTotalEndTs;
    }

    public void setTotalEndTs(long value) {
        mTotalEndTs = value;
    }

    public long getTotalStartTs() {
        return mTotalStartTs;
    }

    public void setTotalStartTs(long value) {
        mTotalStartTs = value;
    }

    public long getTotalTimeSpent() {
        return mTotalTimeSpent;
    }

    public void setTotalTimeSpent(long value) {
        mTotalTimeSpent = value;
    }

    public long getTransportEndTs() {
        return mTransportEndTs;
    }

    public void setTransportEndTs(long value) {
        mTransportEndTs = value;
    }

    public long getTransportStartTs() {
        return mTransportStartTs;
    }

    public void setTransportStartTs(long value) {
        mTransportStartTs = value;
    }

    public long getTransportTimeSpent() {
        return mTransportTimeSpent;
    }

    public void setTransportTimeSpent(long value) {
        mTransportTimeSpent = value;
    }

    public int getUnpackageErrorCode() {
        return mUnpackageErrorCode;
    }

    public void setUnpackageErrorCode(int value) {
        mUnpackageErrorCode = value;
    }

    public long getUnpackageHeaderTimeSpent() {
        return mUnpackageHeaderTimeSpent;
    }

    public void setUnpackageHeaderTimeSpent(long value) {
        mUnpackageHeaderTimeSpent = value;
    }

    public long getUnpackageJCEFrameTimeSpent() {
        return mUnpackageJCEFrameTimeSpent;
    }

    public void setUnpackageJCEFrameTimeSpent(long value) {
        mUnpackageJCEFrameTimeSpent = value;
    }

    public long getUnpackageQmfFrameTimeSpent() {
        return mUnpackageQmfFrameTimeSpent;
    }

    public void setUnpackageQmfFrameTimeSpent(long value) {
        mUnpackageQmfFrameTimeSpent = value;
    }

    public long getUnpackageTimeSpent() {
        return mUnpackageTimeSpent;
    }

    public void setUnpackageTimeSpent(long value) {
        mUnpackageTimeSpent = value;
    }
}
