/*
 * Adapts an org.json object to the node interface the template parser reads. keys lists the names,
 * getType sorts a value into an integer code, and the typed getters use org.json's opt calls, so a
 * missing key gives a default instead of throwing. Nested objects and arrays are wrapped in new
 * JSONInput nodes on each call.
 */
package com.tencent.vigx.dynamicrender.androidimpl.parse;

import com.tencent.vigx.dynamicrender.parser.IInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A template node read from JSON.
 */
public class JSONInput implements IInput {
    private final JSONObject mJson;

    public JSONInput(JSONObject json) {
        mJson = json;
    }

    /** Reads JSON text; text that is no JSON object gives an empty node. */
    public static JSONInput parse(String json) {
        try {
            return new JSONInput(new JSONObject(json));
        } catch (JSONException e) {
            // Bad text yields a node with no keys rather than an error.
            return new JSONInput(new JSONObject());
        }
    }

    @Override
    public String[] keys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = mJson.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public int getType(String key) {
        // Codes: 0 for missing or JSON null, 1 number, 2 boolean, 4 object, 5 array, and 3 for any
        // other value such as a string.
        Object value = mJson.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return 0;
        }
        if (value instanceof Number) {
            return 1;
        }
        if (value instanceof Boolean) {
            return 2;
        }
        if (value instanceof JSONObject) {
            return 4;
        }
        if (value instanceof JSONArray) {
            return 5;
        }
        return 3;
    }

    @Override
    public String getString(String key) {
        // A missing key gives null rather than an empty string.
        return mJson.optString(key, null);
    }

    @Override
    public double getNumber(String key) {
        // A missing or non-numeric value gives 0.
        return mJson.optDouble(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        // A missing key gives false.
        return mJson.optBoolean(key);
    }

    @Override
    public IInput getObject(String key) {
        JSONObject object = mJson.optJSONObject(key);
        return object == null ? null : new JSONInput(object);
    }

    /** The array's objects as nodes (other items are left out). */
    @Override
    public IInput[] getArray(String key) {
        JSONArray array = mJson.optJSONArray(key);
        // A key that is missing or not an array gives null, not an empty array.
        if (array == null) {
            return null;
        }
        List<IInput> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Items that are not objects are skipped, so result positions can differ from the JSON
            // array's; for example [1, {}, {}] gives two nodes.
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                out.add(new JSONInput(object));
            }
        }
        return out.toArray(new IInput[0]);
    }
}
