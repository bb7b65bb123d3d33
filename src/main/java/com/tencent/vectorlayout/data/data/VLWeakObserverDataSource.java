/*
 * Holds one JSON tree and the property values that depend on it. query walks key path segments
 * through objects and numeric array indexes. insert and delete find the parent object through
 * parentOf and change it under the lock; notifyChanged then re-evaluates each live observer that
 * reads a path overlapping the changed one. Observers are added with observe and held by weak
 * references, and notification prunes the cleared ones.
 */
package com.tencent.vectorlayout.data.data;

import com.tencent.vectorlayout.data.keypath.VLKeyPath;
import com.tencent.vectorlayout.data.property.VLPropertyValue;
import com.tencent.vectorlayout.data.reactivity.VLReactivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data shared by the cards of a bundle, read and written by key path. The property values that
 * read it are held weakly (a dropped card lets go of them) and re-evaluated when data under a key
 * path they read changes.
 */
public class VLWeakObserverDataSource {
    private final VLReactivity mReactivity;
    private final JSONObject mRoot;
    private final List<WeakReference<VLPropertyValue>> mObservers = new ArrayList<>();

    public VLWeakObserverDataSource(VLReactivity reactivity, JSONObject initialData) {
        mReactivity = reactivity;
        // A null initial tree becomes an empty object; a given object is used as the root and is
        // changed in place by insert and delete.
        mRoot = initialData == null ? new JSONObject() : initialData;
    }

    public VLReactivity getReactivity() {
        return mReactivity;
    }

    public JSONObject getRootJsonObject() {
        return mRoot;
    }

    public synchronized void observe(VLPropertyValue value) {
        // Each call adds another reference, so a value observed twice is re-evaluated once per
        // reference on a matching change.
        mObservers.add(new WeakReference<>(value));
    }

    /** The value at the path, or null. */
    public synchronized Object query(VLKeyPath keyPath) {
        // An empty path returns the root itself. For example, "list.2.title" goes from the root to
        // the list array, then to element 2, then to title.
        Object value = mRoot;
        for (String segment : keyPath.getSegments()) {
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).opt(segment);
            } else if (value instanceof JSONArray && segment.matches("\\d+")) {
                value = ((JSONArray) value).opt(Integer.parseInt(segment));
            } else {
                // The walk stops with null when a segment meets a value that is not a container,
                // or when a non-numeric segment meets an array.
                return null;
            }
        }
        // A stored JSON null reads as Java null, the same as a missing key.
        return value == JSONObject.NULL ? null : value;
    }

    /** Puts the value at the path, making the objects on the way. */
    public void insert(VLKeyPath keyPath, Object value) {
        synchronized (this) {
            // With create set, missing objects are made along the way, so inserting at "a.b.c" on
            // an empty root gives {"a":{"b":{"c":value}}}.
            JSONObject parent = parentOf(keyPath, true);
            try {
                parent.put(last(keyPath), value);
            } catch (JSONException e) {
                // org.json rejects some values here, such as a NaN double, and that checked
                // exception is rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
        }
        notifyChanged(keyPath);
    }

    public void delete(VLKeyPath keyPath) {
        synchronized (this) {
            JSONObject parent = parentOf(keyPath, false);
            // A missing object along the path means there is nothing to delete, and no observer is
            // notified.
            if (parent == null) {
                return;
            }
            parent.remove(last(keyPath));
        }
        notifyChanged(keyPath);
    }

    /**
     * For an empty path, parentOf returns the root and this check throws before put or remove
     * runs, so the tree is left unchanged.
     */
    private static String last(VLKeyPath keyPath) {
        List<String> segments = keyPath.getSegments();
        if (segments.isEmpty()) {
            throw new IllegalArgumentException("empty key path");
        }
        return segments.get(segments.size() - 1);
    }

    /**
     * Walks every segment except the last. When a step does not land on an object, create puts a
     * new empty object there (in an array slot or under an object key) and replaces any non-object
     * value; without create it returns null.
     */
    private JSONObject parentOf(VLKeyPath keyPath, boolean create) {
        List<String> segments = keyPath.getSegments();
        JSONObject node = mRoot;
        for (int i = 0; i < segments.size() - 1; i++) {
            Object holder = node;
            Object next = node.opt(segments.get(i));
            // Numeric segments after an array step into its elements, and several in a row walk
            // nested arrays, as in "m.0.1.k". The bound stops before the final segment, which
            // belongs to the caller.
            while (next instanceof JSONArray && i + 1 < segments.size() - 1 && segments.get(i + 1).matches("\\d+")) {
                holder = next;
                next = ((JSONArray) next).opt(Integer.parseInt(segments.get(++i)));
            }
            if (!(next instanceof JSONObject)) {
                if (!create) {
                    return null;
                }
                next = new JSONObject();
                try {
                    if (holder instanceof JSONArray) {
                        ((JSONArray) holder).put(Integer.parseInt(segments.get(i)), next);
                    } else {
                        node.put(segments.get(i), next);
                    }
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            node = (JSONObject) next;
        }
        return node;
    }

    private void notifyChanged(VLKeyPath changed) {
        // Matching values are only collected under the lock and are run after it is released. A
        // reevaluate that calls observe therefore cannot change the list while it is being
        // iterated.
        List<VLPropertyValue> toRun = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<VLPropertyValue>> it = mObservers.iterator(); it.hasNext(); ) {
                VLPropertyValue value = it.next().get();
                if (value == null) {
                    // Cleared references are removed here, the only place the list ever shrinks.
                    it.remove();
                    continue;
                }
                for (VLKeyPath keyPath : value.getObservedKeyPaths()) {
                    // overlaps is a prefix test in both directions: a change at "list" reaches a
                    // value reading "list.2.title", and a change at "list.2.title" reaches a value
                    // reading "list".
                    if (keyPath.overlaps(changed)) {
                        toRun.add(value);
                        break;
                    }
                }
            }
        }
        for (VLPropertyValue value : toRun) {
            value.reevaluate();
        }
    }
}
