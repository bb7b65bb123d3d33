/*
 * Converts between Wire protobuf messages and Any wrappers by reading each message class's public
 * static ADAPTER field through reflection, and reads nullable boxed fields with defaults. Every
 * conversion catches any Throwable, logs it and returns null, so callers must check for null
 * instead of catching exceptions. parseExtraStringValue combines the two: it decodes a StringValue
 * from an ExtraData map and falls back to an empty string.
 */
package com.tencent.submarine.business.mvvm.dataparse.utils;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import android.util.Log;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.StringValue;

import okio.ByteString;

/**
 * ProtoBuffer Model生成，解析工具类
 * 约定调用方自主保证对应model存在且有静态字段ADAPTER
 * 为了方便调用，方法都是泛型方法
 * 方便，但不提倡，因为没编译期检查，报错了也只有几个简单的描述
 */

public class PBParseUtils {
    private static final String TAG = "PBParseUtils";

    public static <T extends Message> T parseAnyData(Class<T> cls, Any any) {
        try {
            // ADAPTER is static, so the argument to get is ignored; a missing field, a null Any or
            // undecodable bytes all end in the catch below.
            ProtoAdapter<T> protoAdapter = (ProtoAdapter)(cls.getField("ADAPTER").get(cls));
            return protoAdapter.decode(any.value);
        } catch (Throwable e) {
            Log.e(TAG, "parseAnyData exception cls:" + cls.getName() + "\n" + e);
            return null;
        }
    }

    /**
     * 特例，#parseAnyData()不能解析protobuf of any
     */
    public static <T> T parseData(Class<T> cls, Any any) {
        try {
            // An Any is returned as given rather than decoded from its own value bytes.
            if (cls == Any.class) {
                return (T)any;
            }
            ProtoAdapter<T> protoAdapter = (ProtoAdapter)(cls.getField("ADAPTER").get(cls));
            return protoAdapter.decode(any.value);
        } catch (Throwable e) {
            Log.e(TAG, "parseAnyData exception cls:" + cls.getName() + "\n" + e);
            return null;
        }
    }

    public static <T extends Message> Any makeAny(Class<T> cls, T model, String typeUrl) {
        try {
            ProtoAdapter<T> protoAdapter = (ProtoAdapter)(cls.getField("ADAPTER").get(cls));
            // The model is encoded to bytes and stored as the Any's value alongside the type URL,
            // which the two-argument overload leaves null.
            return new Any.Builder().value(ByteString.of(protoAdapter.encode(model))).type_url(typeUrl).build();
        } catch (Throwable e) {
            Log.e(TAG, "parseAnyData exception cls:" + cls.getName() + "\n" + e);
            return null;
        }
    }

    public static <T extends Message> Any makeAny(Class<T> cls, T model) {
        return makeAny(cls, model, null);
    }

    public static String parseExtraStringValue(ExtraData extraData, Integer key) {
        String result = "";
        // An empty string is returned when the map, the key or a decodable StringValue is missing.
        if (extraData != null && extraData.data != null && extraData.data.containsKey(key)) {
            StringValue stringValue = PBParseUtils.parseAnyData(StringValue.class, extraData.data.get(key));
            result = stringValue != null ? stringValue.value : "";
        }
        return result;
    }

    //int：
    public static int read(Integer num) {
        // Each read overload turns null into a default: 0 for numbers, false or the given default
        // for booleans, and an empty string for strings.
        if (null == num) {
            return 0;
        } else {
            return num.intValue();
        }
    }
    //long：
    public static long read(Long num) {
        if (null == num) {
            return 0L;
        } else {
            return num.longValue();
        }
    }

    //float:
    public static float read(Float fnum) {
        if (null == fnum) {
            return 0;
        } else {
            return fnum.floatValue();
        }
    }

    //double:
    public static double read(Double dnum) {
        if (null == dnum) {
            return 0;
        } else {
            return dnum.doubleValue();
        }
    }

    //boolean:
    public static boolean read(Boolean bool) {
        if (null == bool) {
            return false;
        } else {
            return bool.booleanValue();
        }
    }

    public static boolean read(Boolean bool, boolean defaultbool) {
        if (null == bool) {
            return defaultbool;
        } else {
            return bool.booleanValue();
        }
    }

    //string:
    public static String read(String s) {
        if (null == s) {
            return "";
        } else {
            return s;
        }
    }


}
