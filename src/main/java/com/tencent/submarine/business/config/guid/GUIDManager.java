package com.tencent.submarine.business.config.guid;

import android.text.TextUtils;

import com.tencent.submarine.basic.kvimpl.config.KVString;

import java.util.UUID;

/**
 * The device's GUID: made once (32 hex digits) and kept in the key-value store, so it outlasts a
 * restart.
 */
public class GUIDManager {
    private static final KVString KV_GUID = new KVString("guid", "");
    private static final GUIDManager INSTANCE = new GUIDManager();

    public static GUIDManager getInstance() {
        return INSTANCE;
    }

    /** The GUID, "" while none has been made. */
    public String getCurrentGUID() {
        return KV_GUID.get();
    }

    /** The GUID, made now when there is none yet. */
    public synchronized String synGetGUID() {
        String guid = KV_GUID.get();
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            KV_GUID.put(guid);
        }
        return guid;
    }
}
