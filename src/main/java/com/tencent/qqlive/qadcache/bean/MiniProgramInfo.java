package com.tencent.qqlive.qadcache.bean;

import java.util.Map;

/**
 * One mini program an ad opens, as the cache managers collect it: the ad data it came from, the
 * mini program's names, token and trace data, its package URL, the VR report params of its order
 * and the cache priority (higher is cached first).
 *
 * @param <T> the ad data the mini program was read from (an order or an action)
 */
public class MiniProgramInfo<T> {
    public T data;
    public String adTraceData;
    public String token;
    public String url;
    public String wxaAppId;
    public String appName;
    public Map<String, String> reportParams;
    public int priority;

    @Override
    public String toString() {
        return "MiniProgramInfo{appName=" + appName + ", url=" + url + ", priority=" + priority + "}";
    }
}
