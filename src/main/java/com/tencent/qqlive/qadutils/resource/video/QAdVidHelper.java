/*
 * Holds the enum marking which kind of ad a vid request comes from, each kind with a fixed int
 * code.
 */
package com.tencent.qqlive.qadutils.resource.video;

/**
 * 广告视频 vid 换播放地址的请求参数。
 */
public class QAdVidHelper {
    /**
     * 请求来源的广告类型。
     */
    public enum QAdType {
        MEDIA_AD(1),
        FEED_AD(2),
        SPLASH_AD(3);

        private final int value;

        QAdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
