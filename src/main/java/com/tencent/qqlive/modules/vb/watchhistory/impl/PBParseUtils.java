/*
 * Null-safe helpers for Wire protobuf messages. The read overloads turn boxed fields into
 * primitives or strings, defaulting to zero, false or empty. The Any helpers find a message
 * class's static ADAPTER field by reflection, either to decode an Any payload or to encode a
 * message into one. Any reflection, encode or decode failure is logged and yields null instead of
 * throwing.
 */
package com.tencent.qqlive.modules.vb.watchhistory.impl;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.StringValue;

import java.lang.reflect.Field;

import okio.ByteString;

class PBParseUtils {
    private static final String TAG = "PBParseUtils";

    static int read(Integer value) {
        return (value != null) ? value : 0;
    }

    static long read(Long value) {
        return (value != null) ? value : 0L;
    }

    static float read(Float value) {
        return (value != null) ? value : 0f;
    }

    static double read(Double value) {
        return (value != null) ? value : 0.0;
    }

    static boolean read(Boolean value) {
        return (value != null) ? value : false;
    }

    /**
     * Same as read(Boolean), but the caller chooses the value used when the field is absent.
     */
    static boolean read(Boolean value, boolean defValue) {
        return (value != null) ? value : defValue;
    }

    static String read(String value) {
        return (value != null) ? value : "";
    }

    static <T extends Message> T parseAnyData(Class<T> clazz, Any any) {
        try {
            // getField finds only public fields. A class without a public ADAPTER throws here and
            // ends in the catch below.
            Field field = clazz.getField("ADAPTER");
            // For a static field, field.get ignores its argument, so passing clazz works.
            ProtoAdapter<T> protoAdapter = (ProtoAdapter<T>) field.get(clazz);
            // A null any fails here and is caught, so the caller gets null.
            return protoAdapter.decode(any.value);
        } catch (Throwable e) {
            QQLiveLog.e(TAG, "parseAnyData exception cls:" + clazz.getName() + "\n" + e);
        }
        return null;
    }

    static <T extends Message> Any makeAny(Class<T> clazz, T msg) {
        return makeAny(clazz, msg, null);
    }

    /**
     * typeUrl may be null, as the two-argument overload passes it. The encoded bytes become the
     * Any value.
     */
    static <T extends Message> Any makeAny(Class<T> clazz, T msg, String typeUrl) {
        try {
            Field field = clazz.getField("ADAPTER");
            ProtoAdapter<T> protoAdapter = (ProtoAdapter<T>) field.get(clazz);
            return new Any.Builder().value(ByteString.of(protoAdapter.encode(msg))).type_url(typeUrl).build();
        } catch (Throwable e) {
            QQLiveLog.e(TAG, "parseAnyData exception cls:" + clazz.getName() + "\n" + e);
        }
        return null;
    }

    /**
     * Decodes the entry for key as a StringValue and returns its value. An absent map, a missing
     * key or a failed decode gives "".
     */
    static String parseExtraStringValue(ExtraData extraData, Integer key) {
        if (extraData != null && extraData.data != null && extraData.data.containsKey(key)) {
            StringValue tmp = parseAnyData(StringValue.class, extraData.data.get(key));
            if (tmp != null) {
                return tmp.value;
            }
        }
        return "";
    }

    /**
     * Like parseAnyData but for any class. When Any itself is requested, the input is returned
     * unchanged without decoding.
     */
    static <T> T parseData(Class<T> clazz, Any any) {
        try {
            if (clazz == Any.class) {
                return (T) any;
            }
            Field field = clazz.getField("ADAPTER");
            ProtoAdapter<T> protoAdapter = (ProtoAdapter<T>) field.get(clazz);
            return protoAdapter.decode(any.value);
        } catch (Throwable e) {
            QQLiveLog.e(TAG, "parseAnyData exception cls:" + clazz.getName() + "\n" + e);
        }
        return null;
    }
}
