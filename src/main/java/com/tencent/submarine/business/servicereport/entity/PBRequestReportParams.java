package com.tencent.submarine.business.servicereport.entity;

/**
 * One pb request's report: its type, time cost (the start time until the request ends), error code and message.
 */
public class PBRequestReportParams {
    private final int requestType;
    private long timeCost;
    private String errorCode;
    private String errorMsg;

    public PBRequestReportParams(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public long getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(long timeCost) {
        this.timeCost = timeCost;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
