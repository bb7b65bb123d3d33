/*
 * Integer codes for error types used in log reporting. Each constant has a distinct value from 1
 * to 3.
 */
package com.tencent.submarine.business.datamodel.model;

/**
 * 上报的错误类型
 */
public class LogReportConstants {
    public static final int ERROR_TYPE_ABOUNT_ACTIVITY = 1;
    public static final int ERROR_TYPE_OFFLINE = 2;
    /**
     * AIsee 错误
     */
    public static final int ERROR_TYPE_AISEE = 3;
}
