package com.tencent.qqlive.qadcache.bean;

import java.util.Map;

/**
 * A mini program an ad opens, whose package is fetched ahead: the ad data it came from, its trace
 * data and token, the package url, the WeChat app id and user name, the VR report params, and the
 * fetch priority (higher first).
 */
public class MiniProgramInfo<T> {
    public T data;
    public String adTraceData;
    public String token;
    public String url;
    public String wxaAppId;
    public String appName;
    public Map<String, String> vrReportParams;
    public int priority;
}
