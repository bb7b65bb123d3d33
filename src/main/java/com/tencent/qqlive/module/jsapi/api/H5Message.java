package com.tencent.qqlive.module.jsapi.api;

import org.json.JSONObject;

/**
 * A message from the app to its pages: its type (e.g. "event"), its name and its data (JSON text).
 */
public class H5Message {
    private final String mType;
    private final String mName;
    private final String mData;

    public H5Message(String type, String name, String data) {
        mType = type;
        mName = name;
        mData = data;
    }

    /**
     * The message as the page gets it: {"type":..,"name":..,"data":..}, data as an object when it
     * is JSON, else as text.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", mType == null ? "" : mType);
            json.put("name", mName == null ? "" : mName);
            Object data = mData == null ? "" : mData;
            try {
                data = new JSONObject(mData);
            } catch (Exception notJson) {
                // kept as text
            }
            json.put("data", data);
        } catch (Exception ignored) {
            // put only throws for non-finite numbers
        }
        return json.toString();
    }
}
