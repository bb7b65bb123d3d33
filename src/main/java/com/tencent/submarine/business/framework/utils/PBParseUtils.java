/*
 * Helpers for Wire protobuf messages packed inside Any. They decode and encode through the static
 * ADAPTER field of each message class, read typed values out of ExtraData maps, and unbox nullable
 * wrapper values with defaults. Every failure, including a missing ADAPTER field or a null Any, is
 * logged and turned into null. The ExtraData readers then fall back to an empty string or false,
 * so callers get defaults instead of exceptions.
 */
package com.tencent.submarine.business.framework.utils;

import androidx.annotation.NonNull;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import android.util.Log;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.BoolValue;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.StringValue;

import java.lang.reflect.Field;

import okio.ByteString;

public class PBParseUtils {

    private static final String TAG = "PBParseUtils";
    private static final String urlPrefix = "type.googleapis.com/";


    public static <T extends Message> T parseAnyData(Class<T> clazz, Any any) {
        try {
            // The adapter is found by reflection on the public static ADAPTER field; the argument
            // passed to field.get is ignored for a static field.
            Field field = clazz.getField("ADAPTER");
            ProtoAdapter<T> protoAdapter = (ProtoAdapter<T>) field.get(clazz);
            return protoAdapter.decode(any.value);
        } catch (Throwable e) {
            Log.e(TAG, "parseAnyData exception cls:" + clazz.getName() + "\n" + e);
        }
        return null;
    }

    public static <T> T parseData(Class<T> clazz, Any any) {
        try {
            // When Any itself is requested, the wrapper is returned as is, without decoding.
            if (clazz == Any.class) {
                return (T) any;
            }
            Field field = clazz.getField("ADAPTER");
            ProtoAdapter<T> protoAdapter = (ProtoAdapter<T>) field.get(clazz);
            return protoAdapter.decode(any.value);
        } catch (Throwable e) {
            Log.e(TAG, "parseAnyData exception cls:" + clazz.getName() + "\n" + e);
        }
        return null;
    }

    public static <T extends Message> Any makeAny(Class<T> clazz, T data, String url) {
        try {
            Field field = clazz.getField("ADAPTER");
            ProtoAdapter<T> protoAdapter = (ProtoAdapter<T>) field.get(clazz);
            // The given url becomes type_url as is; the two-argument overload passes null.
            return new Any.Builder()
                    .value(ByteString.of(protoAdapter.encode(data)))
                    .type_url(url)
                    .build();
        } catch (Throwable e) {
            Log.e(TAG, "parseAnyData exception cls:" + clazz.getName() + "\n" + e);
        }
        return null;
    }

    public static <T extends Message> Any makeAny(Class<T> clazz, T data) {
        // The result has no type URL, so typeEquals never matches it.
        return makeAny(clazz, data, null);
    }

    public static String parseExtraStringValue(ExtraData extraData, Integer key) {
        String ret = "";
        // Returns an empty string when the map or key is missing or the value does not decode as a
        // StringValue.
        if (extraData != null && extraData.data != null && extraData.data.containsKey(key)) {
            StringValue stringValue = PBParseUtils.parseAnyData(StringValue.class, extraData.data.get(key));
            if (stringValue != null) {
                ret = stringValue.value;
            }
        }
        return ret;
    }

    /**
     * Returns false when the key is absent or the value does not decode as BoolValue.
     */
    public static boolean parseExtraBoolValue(ExtraData extraData, Integer key) {
        if (extraData != null && extraData.data != null && extraData.data.containsKey(key)) {
            BoolValue boolValue = PBParseUtils.parseAnyData(BoolValue.class, extraData.data.get(key));
            if (boolValue != null) {
                return read(boolValue.value);
            }
        }
        return false;
    }

    /**
     * These read overloads map null to 0, false or an empty string, so generated fields that may
     * be absent can be used directly.
     */
    public static int read(Integer n) {
        return n == null ? 0 : n;
    }

    public static long read(Long n) {
        return n == null ? 0 : n;
    }

    public static float read(Float n) {
        return n == null ? 0f : n;
    }

    public static double read(Double n) {
        return n == null ? 0 : n;
    }

    public static boolean read(Boolean b) {
        return b == null ? false : b;
    }
    public static boolean read(Boolean b, boolean defaultValue) {
        return b == null ? defaultValue : b;
    }

    /**
     * True when any.type_url equals "type.googleapis.com/" plus the class's full name.
     */
    public static boolean typeEquals(@NonNull Class pbClass, @NonNull Any any) {
        // getName uses '$' for nested classes, so a nested message only matches a URL written as
        // Outer$Inner.
        String externalFormUrl = urlPrefix + pbClass.getName();
        return externalFormUrl.equals(any.type_url);
    }

    public static String read(String s) {
        return s == null ? "" : s;
    }
}
