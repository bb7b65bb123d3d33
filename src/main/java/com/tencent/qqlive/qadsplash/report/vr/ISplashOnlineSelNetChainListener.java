/*
 * Defines the callbacks fired at each timing point of an online selection ad request. The sequence
 * runs from start, through request creation, request header building, JCE request packing, request
 * completion and JCE response parsing, to the end; each callback receives a timestamp and extra
 * parameters. Implementations also expose the context that identifies the request and the recorded
 * end time. They also receive the network channel report built after the network call. The DEFAULT
 * instance ignores every callback, and SplashNetChainListenerManager hands it out when no listener
 * is registered for a request id, so callers can invoke a listener without null checks.
 */
package com.tencent.qqlive.qadsplash.report.vr;

import com.tencent.qqlive.qadsplash.report.chaininfo.olsel.SplashOnlineSelNetChannelReportInfo;

import java.util.Map;

/**
 * 广告请求的网络耗时链路， 监听每个步骤的时间点。
 */
public interface ISplashOnlineSelNetChainListener {

    /**
     * No-op listener: every event callback does nothing, so events sent to it are dropped without
     * being reported.
     */
    public static final ISplashOnlineSelNetChainListener DEFAULT = new ISplashOnlineSelNetChainListener() {
        @Override
        public OnlineSelNetChainListenerContext getContext() {
            // A null context tells the OkHttp adapter to leave the ad request id and select id
            // unset from context.
            return null;
        }

        @Override
        public void onOnlineSelStart(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelNewRequestStart(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelNewRequestEnd(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelCreateRequestHeadStart(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelCreateRequestHeadEnd(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelJceReqPackStart(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelJceReqPackEnd(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelRequestDone(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelJceRespParseStart(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelJceRespParseEnd(long time, Map<String, String> params) {

        }

        @Override
        public void onOnlineSelEnd(long time, Map<String, String> params) {

        }

        @Override
        public long getOnlineSelEndTime() {
            // -1 marks "no end time recorded", unlike the real listener, which returns 0 before
            // its end callback.
            return -1;
        }

        @Override
        public void onOnlineSelNetChannelEnd(long time, SplashOnlineSelNetChannelReportInfo info) {

        }
    };

    /**
     * Supplies the ids that every report from this listener is stamped with; may return null.
     */
    OnlineSelNetChainListenerContext getContext();

    /**
     * 监听OnlineSel开始
     */
    void onOnlineSelStart(long time, Map<String, String> params);

    /**
     * 监听newReq开始
     */
    void onOnlineSelNewRequestStart(long time, Map<String, String> params);

    /**
     * 监听newReq结束
     */
    void onOnlineSelNewRequestEnd(long time, Map<String, String> params);

    /**
     * 监听创建请求头开始
     */
    void onOnlineSelCreateRequestHeadStart(long time, Map<String, String> params);

    /**
     * 监听创建请求头结束
     */
    void onOnlineSelCreateRequestHeadEnd(long time, Map<String, String> params);

    /**
     * 监听拼装JCE请求包开始
     */
    void onOnlineSelJceReqPackStart(long time, Map<String, String> params);

    /**
     * 监听拼装JCE请求包结束
     */
    void onOnlineSelJceReqPackEnd(long time, Map<String, String> params);

    /**
     * 监听请求结束
     */
    void onOnlineSelRequestDone(long time, Map<String, String> params);

    /**
     * 监听解析JCE响应包开始
     */
    void onOnlineSelJceRespParseStart(long time, Map<String, String> params);

    /**
     * 监听解析JCE响应包结束
     */
    void onOnlineSelJceRespParseEnd(long time, Map<String, String> params);

    /**
     * 监听OnlineSel结束
     */
    void onOnlineSelEnd(long time, Map<String, String> params);

    /**
     * 返回OnlineSel结束的时间
     */
    long getOnlineSelEndTime();

    /**
     * 设置网络耗时信息
     */
    void onOnlineSelNetChannelEnd(long time, SplashOnlineSelNetChannelReportInfo selNetReportInfo);

}
