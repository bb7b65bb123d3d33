/*
 * Reads optional protobuf fields as primitives, with missing values as 0 or false. It also decodes
 * a Wire message packed in an Any.
 */
package com.tencent.qqlive.qadutils;

/**
 * PB 字段读取：缺省（null）的字段读作 0、false。
 */
public class QAdPBParseUtils {

    public static int toInt(Integer value) {
        // Unboxing a null Integer would throw, so the check returns 0 first.
        return value != null ? value : 0;
    }

    public static long toLong(Long value) {
        return value != null ? value : 0L;
    }

    public static float toFloat(Float value) {
        return value != null ? value : 0f;
    }

    public static boolean toBoolean(Boolean value) {
        // Short-circuiting makes null read as false without unboxing it.
        return value != null && value;
    }

    /** The message of type cls that an Any holds; null when it holds none or does not decode. */
    public static <T extends com.squareup.wire.Message> T parseAnyData(Class<T> cls,
            com.tencent.qqlive.protocol.pb.Any any) {
        if (cls == null || any == null || any.value == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            com.squareup.wire.ProtoAdapter<T> adapter = (com.squareup.wire.ProtoAdapter<T>) cls.getField("ADAPTER").get(null);
            return adapter.decode(any.value);
        } catch (Exception e) {
            QAdLog.e("QAdPBParseUtils", "parseAnyData " + cls.getName() + ": " + e);
            return null;
        }
    }
}
