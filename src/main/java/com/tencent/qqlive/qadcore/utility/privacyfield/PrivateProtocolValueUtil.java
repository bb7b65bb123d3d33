package com.tencent.qqlive.qadcore.utility.privacyfield;

import com.tencent.qqlive.utils.UtilsConfig;

import kotlin.jvm.functions.Function0;

/**
 * Reads a privacy-sensitive value (network state and the like) only once the user has agreed to
 * the privacy protocol; before that the given default is returned and nothing is read.
 */
public class PrivateProtocolValueUtil {

    public static <T> T getValueWithPrivateProtocol(Function0<T> reader, T defaultValue) {
        if (reader == null || !UtilsConfig.isUserAgreePrivateProtocol()) {
            return defaultValue;
        }
        return reader.invoke();
    }
}
