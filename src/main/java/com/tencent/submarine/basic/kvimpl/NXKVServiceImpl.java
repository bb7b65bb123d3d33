/*
 * Adapts CacheProxy calls onto one shared IVBKVService. init() obtains that service through the
 * global RAFT context, and every other method forwards to it with the same key and fallback. Typed
 * values pass straight through, while objects are turned into JSON by the proxy from KVConfig and
 * stored as strings. Because the service sits in a static field, init() must run before any other
 * call on any instance, or that call fails with a NullPointerException.
 */
package com.tencent.submarine.basic.kvimpl;

import com.tencent.qqlive.modules.vb.kv.service.IVBKVService;
import com.tencent.qqlive.modules.vb.kv.service.VBKVServiceFactory;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.submarine.basic.kv.CacheProxy;
import com.tencent.submarine.basic.kv.KVConfig;
import com.tencent.raft.raftframework.constant.RAFTConstants;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

public class NXKVServiceImpl implements CacheProxy {
    /**
     * Storage name handed to VBKVServiceFactory when the context runs the factory.
     */
    private static final String FILE_NAME = "VideoLiteKV";
    private static final String KV_SERVICE_SCOPE = RAFTConstants.Scope.PROTOTYPE.getAlias();
    /**
     * Static, so every instance of this class shares whichever service the latest init() stored.
     */
    private static IVBKVService sVBKVService;

    @Override
    public void clearAll() {
        sVBKVService.clear();
    }

    @Override
    public boolean containsKey(String key) {
        return sVBKVService.containsKey(key);
    }

    public String[] getAllKey() {
        return sVBKVService.allKeys();
    }

    @Override
    public boolean getBool(String key, boolean onFailValue) {
        return sVBKVService.getBool(key, onFailValue);
    }

    @Override
    public byte[] getBytes(String key) {
        return sVBKVService.getBytes(key);
    }

    @Override
    public double getDouble(String key, double onFailValue) {
        return sVBKVService.getDouble(key, onFailValue);
    }

    @Override
    public float getFloat(String key, float onFailValue) {
        return sVBKVService.getFloat(key, onFailValue);
    }

    @Override
    public int getInteger(String key, int onFailValue) {
        return sVBKVService.getInteger(key, onFailValue);
    }

    @Override
    public long getLong(String key, long onFailValue) {
        return sVBKVService.getLong(key, onFailValue);
    }

    @Override
    public <T> T getObject(String key, Class<T> onFailValue) {
        // The JSON is read as a plain string; a missing key yields "" and that is handed to the
        // parser unchanged. The Class argument is the parse target, not a value returned on
        // failure.
        String s = sVBKVService.getString(key, "");
        return KVConfig.getJSONProxy().fromJson(s, onFailValue);
    }

    @Override
    public String getString(String key, String onFailValue) {
        return sVBKVService.getString(key, onFailValue);
    }

    @Override
    public void init() {
        // The lambda is given to the context, which decides when it runs; it builds a service over
        // FILE_NAME and wraps it with the prototype scope alias.
        sVBKVService = RAApplicationContext.getGlobalContext().getService(IVBKVService.class, () -> {
            IVBKVService instance = VBKVServiceFactory.create(FILE_NAME);
            return new ServiceWrapper(instance, KV_SERVICE_SCOPE);
        });
    }

    @Override
    public void put(String key, String value) {
        sVBKVService.put(key, value);
    }

    @Override
    public void putObject(String key, Object object) {
        // A null object is stored as a null string instead of being serialised, so the key is
        // written in both cases.
        String s = null;
        if (object != null) {
            s = KVConfig.getJSONProxy().toJson(object);
        }
        sVBKVService.put(key, s);
    }

    @Override
    public void remove(String key) {
        sVBKVService.remove(key);
    }

    @Override
    public void put(String key, int value) {
        sVBKVService.put(key, value);
    }

    @Override
    public void put(String key, long value) {
        sVBKVService.put(key, value);
    }

    @Override
    public void put(String key, float value) {
        sVBKVService.put(key, value);
    }

    @Override
    public void put(String key, double value) {
        sVBKVService.put(key, value);
    }

    @Override
    public void put(String key, boolean value) {
        sVBKVService.put(key, value);
    }

    @Override
    public void put(String key, byte[] value) {
        sVBKVService.put(key, value);
    }
}
