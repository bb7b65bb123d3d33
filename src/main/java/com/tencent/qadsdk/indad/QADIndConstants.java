package com.tencent.qadsdk.indad;

/**
 * Constants of the independent feed-ad requests.
 */
public class QADIndConstants {
    /**
     * The server answered, but without any ad.
     */
    public static final int ERROR_EMPTY_RESPONSE = -2;
}
