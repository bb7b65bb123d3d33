/*
 * Turns JSON text into typed objects with one shared Gson instance, returning null instead of
 * throwing when the text is malformed.
 */
package com.tencent.submarine.business.push.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.submarine.basic.log.QQLiveLog;

public final class PushDataUtils {
    private static final String TAG = "PushDataUtils";
    private static final Gson sGSON = new Gson();

    private PushDataUtils() {

    }

    @Nullable
    public static <T> T parseData(@NonNull String baseString, Class<T> cls) {
        T data = null;
        try {
            data = sGSON.fromJson(baseString, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            QQLiveLog.e(TAG, "parseData error: " + e);
        }
        return data;
    }
}
