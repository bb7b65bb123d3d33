package com.tencent.vectorlayout.core.page;

import android.content.Context;

import com.tencent.vectorlayout.VLBundle;
import com.tencent.vectorlayout.core.event.VLEventListener;
import com.tencent.vectorlayout.core.node.VLRichNodeFactory;
import com.tencent.vectorlayout.css.VLCssContext;
import com.tencent.vectorlayout.data.keypath.VLKeyPath;
import com.tencent.vectorlayout.data.property.VLPropertyValue;
import com.tencent.vectorlayout.data.reactivity.VLJSONArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One card's rendering context: its data, the values that read it (re-evaluated when the data
 * under their key paths changes), its units, node factory and event listener.
 */
public class VLContext {
    private final Context mContext;
    private final VLBundle mBundle;
    private final VLCssContext mCssContext;
    private final VLRichNodeFactory mNodeFactory = new VLRichNodeFactory();
    private final VLEventListener mEventListener;
    private final Set<VLPropertyValue> mObservers = new LinkedHashSet<>();
    private JSONObject mData = new JSONObject();

    public VLContext(Context context, VLBundle bundle, VLEventListener eventListener) {
        mContext = context;
        mBundle = bundle;
        mCssContext = new VLCssContext(context.getResources().getDisplayMetrics());
        mEventListener = eventListener;
    }

    public Context getAndroidContext() {
        return mContext;
    }

    public VLBundle getBundle() {
        return mBundle;
    }

    public VLCssContext getCssContext() {
        return mCssContext;
    }

    public VLRichNodeFactory getRichNodeFactory() {
        return mNodeFactory;
    }

    public VLEventListener getEventListener() {
        return mEventListener;
    }

    public JSONObject getData() {
        return mData;
    }

    /** The value at the key path; a list comes as a VLJSONArray. Null where the path leads nowhere. */
    public Object queryValue(VLKeyPath keyPath) {
        Object value = mData;
        for (String segment : keyPath.getSegments()) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).opt(segment);
            } else if (value instanceof JSONArray && segment.matches("\\d+")) {
                value = ((JSONArray) value).opt(Integer.parseInt(segment));
            } else {
                return null;
            }
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value instanceof JSONArray ? new VLJSONArray((JSONArray) value, null) : value;
    }

    /** count items of the list at the key path from index start (fewer where the list is shorter). */
    public List<Object> queryArrayValues(VLKeyPath keyPath, int start, int count) {
        Object list = queryValue(keyPath);
        if (!(list instanceof JSONArray)) {
            return null;
        }
        List<Object> values = new ArrayList<>();
        for (int i = start; i < Math.min(start + count, ((JSONArray) list).length()); i++) {
            values.add(((JSONArray) list).opt(i));
        }
        return values;
    }

    /** From now on the value is re-evaluated when data under one of the key paths it read changes. */
    public void commitPropertyObservers(VLPropertyValue value) {
        mObservers.add(value);
    }

    /** Replaces all the data; every value that read data is evaluated again. */
    public void setData(JSONObject data) {
        mData = data == null ? new JSONObject() : data;
        notifyChanged(VLKeyPath.parse(""));
    }

    /** Sets one top-level key and re-evaluates the values that read under it. */
    public void putData(String key, Object value) {
        try {
            mData.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        notifyChanged(VLKeyPath.parse(key));
    }

    private void notifyChanged(VLKeyPath changed) {
        for (VLPropertyValue value : new ArrayList<>(mObservers)) {
            if (value.getEffect() == null || value.getEffect().isDisposed()) {
                mObservers.remove(value);
                continue;
            }
            for (VLKeyPath keyPath : value.getObservedKeyPaths()) {
                if (keyPath.overlaps(changed)) {
                    value.reevaluate();
                    break;
                }
            }
        }
    }
}
