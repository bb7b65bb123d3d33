package com.tencent.submarine.basic.download.v2.dl.key;

import com.tencent.submarine.basic.download.v2.dl.meta.DownloadParams;

public interface DownloadKeyGenerator {
    /**
     * Returned when no key can be derived from the parameters.
     */
    String INVALID_KEY = "none";

    /**
     * 根据任务参数生成 key
     *
     * @param downloadParams 任务参数
     * @return key 字符串
     */
    String generateKeyFromParams(DownloadParams downloadParams);

}
