/*
 * Callback that receives the quality data of one resolution request as string key/value pairs.
 */
package com.tencent.qqlive.modules.vb.domainnameipexchanger.export;

import java.util.Map;

/**
 * 解析请求的质量上报
 */
public interface IRequestResultReport {
    void reportQualityEvent(Map<String, String> extraData);
}
