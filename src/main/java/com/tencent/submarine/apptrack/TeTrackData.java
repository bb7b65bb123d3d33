/*
 * Holds two values in static fields shared across the app: the report query built from the last
 * successful track result, and a link schema saved until privacy is authorized.
 * getTrackReportParams returns "" instead of null, but getLinkSchema can return null.
 */
package com.tencent.submarine.apptrack;

/**
 * 浅层归因需要填充的参数
 */
public class TeTrackData {

    private static String trackReportParams = null;
    private static String linkSchema = null;

    public static void setTrackReportParams(String params) {
        trackReportParams = params;
    }

    public static String getTrackReportParams() {
        return trackReportParams == null ? "" : trackReportParams;
    }

    public static void setLinkSchema(String schema) {
        linkSchema = schema;
    }

    public static String getLinkSchema() {
        return linkSchema;
    }
}
