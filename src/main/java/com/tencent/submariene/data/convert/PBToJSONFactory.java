/*
 * Converts Wire protobuf messages into org.json values by recursion. convert walks the public
 * instance fields of a Message, the elements of a List and the entries of a Map, and turns each
 * into a JSONObject, a JSONArray or a plain value. convertSingleObject is the entry point and
 * returns null when a JSON or reflection error occurs.
 */
package com.tencent.submariene.data.convert;

import com.squareup.wire.Message;
import com.squareup.wire.WireEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

/**
 * Turns a pb message into JSON for templates: each field by its name, messages as objects, lists as
 * arrays, maps as objects, enums by their number; unset fields are left out when asked.
 */
public final class PBToJSONFactory {
    private PBToJSONFactory() {
    }

    public static Object convertSingleObject(Class<?> clazz, Object value, boolean skipNull) {
        try {
            return convert(value, skipNull);
        } catch (JSONException | IllegalAccessException e) {
            return null;
        }
    }

    private static Object convert(Object value, boolean skipNull) throws JSONException, IllegalAccessException {
        if (value instanceof Message) {
            JSONObject json = new JSONObject();
            // getFields lists public fields, including inherited ones, so static constants are
            // skipped and only instance fields become keys.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object fieldValue = field.get(value);
                if (fieldValue == null && skipNull) {
                    continue;
                }
                // Without skipNull an unset field becomes an explicit JSON null, so an unset name
                // gives {"name":null} instead of no key.
                json.put(field.getName(), fieldValue == null ? JSONObject.NULL : convert(fieldValue, skipNull));
            }
            return json;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(convert(item, skipNull));
            }
            return array;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings with String.valueOf, so an Integer key 5 becomes
                // "5".
                json.put(String.valueOf(entry.getKey()), convert(entry.getValue(), skipNull));
            }
            return json;
        }
        if (value instanceof WireEnum) {
            // An enum becomes its wire number; any value that matches none of these cases is
            // returned unchanged.
            return ((WireEnum) value).getValue();
        }
        return value;
    }
}
