/*
 * Wraps another CacheProxy so several config groups can share one store without key clashes: every
 * keyed read or write goes through getRealKey, which puts the subclass's group name and an
 * underscore in front of the key before delegating. Subclasses supply only getGroupName, so the
 * prefix is fixed per subclass. Key listing and deletion go beyond the CacheProxy interface and
 * work only when the wrapped store is an NXKVServiceImpl; with any other store getAllkeys returns
 * an empty array. clearAll passes straight through and is not limited to the group.
 */
package com.tencent.submarine.configurator.group;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.kv.CacheProxy;
import com.tencent.submarine.basic.kvimpl.NXKVServiceImpl;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 对CacheProxy做二次封装，
 * 通过给Key加上GroupName前缀来区分不同分组，避免同名Key。
 */
public abstract class BaseGroupConfig implements CacheProxy {

    private static final String TAG = "BaseGroupConfig";

    /**
     * 用来连接GroupName和Key
     */
    protected static final String CONNECTOR = "_";

    /**
     * Set once in the constructor and used by every delegated call.
     */
    private CacheProxy mCacheProxy;

    public BaseGroupConfig(CacheProxy cacheProxy) {
        // A null store is rejected here, so later delegations never need a null check.
        if (cacheProxy == null) {
            throw new IllegalArgumentException("CacheProxy must be not null");
        }
        mCacheProxy = cacheProxy;
    }

    /**
     * Does nothing; the wrapped store's init is not called from here.
     */
    @Override
    public void init() {

    }

    @Override
    public void clearAll() {
        // Delegates without a prefix, so it reaches the wrapped store as a whole rather than only
        // this group's keys; removeGroup is the per-group alternative.
        mCacheProxy.clearAll();
    }

    @Override
    public boolean containsKey(String key) {
        return mCacheProxy.containsKey(getRealKey(key));
    }

    /**
     * 给业务传入的key拼上GroupName
     *
     * @param key 业务传入的key
     * @return 组装了GroupName之后的key
     */
    private String getRealKey(String key) {
        // Example: group "settings" and key "skip_head" give "settings_skip_head"; a null key is
        // appended by StringBuffer as the text "null".
        StringBuffer builder = new StringBuffer(getGroupName()).append(CONNECTOR).append(key);
        // Runs on every keyed access, so each get, put and containsKey logs the prefixed key at
        // debug level.
        QQLiveLog.d(TAG, "getRealKey===>key: " + builder);
        return builder.toString();
    }

    /**
     * 获得当前GroupName的所有key
     *
     * @return 组装了GroupName之后的key
     */
    public String[] getAllGroupKeys() {
        // Returned keys keep their prefix, so they can go straight back to the store, but not
        // through this class's keyed methods, which would prefix them again.
        String[] allKeys = getAllkeys();
        if (Utils.isEmpty(allKeys)) {
            return new String[0];
        }

        List<String> keys = new ArrayList<>();
        for (String key : allKeys) {
            // Null or empty entries from the store are skipped before startsWith is called on
            // them.
            if (Utils.isEmpty(key)) {
                continue;
            }
            // Matching uses the group name plus the connector, so "settings_skip_head" matches
            // group "settings" while "login_uid" does not.
            if (key.startsWith(getGroupName() + CONNECTOR)) {
                keys.add(key);
            }
        }

        return keys.toArray(new String[keys.size()]);
    }

    /**
     * 获得所有的key
     *
     * @return 所有的key
     */
    protected String[] getAllkeys() {
        // Only NXKVServiceImpl gives a key listing here; any other CacheProxy yields no keys, so
        // getAllGroupKeys and removeGroup see an empty group.
        if (mCacheProxy instanceof NXKVServiceImpl) {
            return ((NXKVServiceImpl) mCacheProxy).getAllKey();
        }
        return new String[0];
    }

    @Override
    public boolean getBool(String key, boolean defaultValue) {
        return mCacheProxy.getBool(getRealKey(key), defaultValue);
    }

    @Override
    public byte[] getBytes(String key) {
        return mCacheProxy.getBytes(getRealKey(key));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return mCacheProxy.getDouble(getRealKey(key), defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return mCacheProxy.getFloat(getRealKey(key), defaultValue);
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        return mCacheProxy.getInteger(getRealKey(key), defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mCacheProxy.getLong(getRealKey(key), defaultValue);
    }

    @Override
    public <T> T getObject(String key, Class<T> clazz) {
        return mCacheProxy.getObject(getRealKey(key), clazz);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mCacheProxy.getString(getRealKey(key), defaultValue);
    }

    @Override
    public void put(String key, String value) {
        // Logs the caller's unprefixed key; getRealKey then logs the prefixed form.
        QQLiveLog.d(TAG, "putString===>key: " + key + " ; value: " + value);
        mCacheProxy.put(getRealKey(key), value);
    }

    @Override
    public void putObject(String key, Object value) {
        QQLiveLog.d(TAG, "putObject===>key: " + key + " ; value: " + value);
        mCacheProxy.putObject(getRealKey(key), value);
    }

    @Override
    public void remove(String key) {
        // Null or empty keys are ignored before any prefixing.
        if (Utils.isEmpty(key)) {
            return;
        }
        // Removal needs NXKVServiceImpl; with any other wrapped store the call does nothing and
        // logs nothing.
        if (mCacheProxy instanceof NXKVServiceImpl) {
            ((NXKVServiceImpl) mCacheProxy).remove(getRealKey(key));
            QQLiveLog.i(TAG, "remove key:" + key);
        }
    }

    /**
     * Deletes every stored key that carries this group's prefix, passing each full key unchanged
     * to the backing store.
     */
    public void removeGroup() {
        // Going through remove(String) instead would prefix these already-prefixed keys a second
        // time.
        for (String key : getAllGroupKeys()) {
            ((NXKVServiceImpl) mCacheProxy).remove(key);
        }
    }

    @Override
    public void put(String key, int value) {
        QQLiveLog.d(TAG, "putInteger===>key: " + key + " ; value: " + value);
        mCacheProxy.put(getRealKey(key), value);
    }

    @Override
    public void put(String key, long value) {
        QQLiveLog.d(TAG, "putLong===>key: " + key + " ; value: " + value);
        mCacheProxy.put(getRealKey(key), value);
    }

    @Override
    public void put(String key, float value) {
        QQLiveLog.d(TAG, "putFloat===>key: " + key + " ; value: " + value);
        mCacheProxy.put(getRealKey(key), value);
    }

    @Override
    public void put(String key, double value) {
        QQLiveLog.d(TAG, "putDouble===>key: " + key + " ; value: " + value);
        mCacheProxy.put(getRealKey(key), value);
    }

    @Override
    public void put(String key, boolean value) {
        QQLiveLog.d(TAG, "putBoolean===>key: " + key + " ; value: " + value);
        mCacheProxy.put(getRealKey(key), value);
    }

    @Override
    public void put(String key, byte[] value) {
        // A null array is logged as an empty string but is still passed on to the store.
        QQLiveLog.d(TAG, "putBytes===>key: " + key + " ; value: " + (value == null ? "" : Arrays.toString(value)));
        mCacheProxy.put(getRealKey(key), value);
    }

    /**
     * 每组入口都不同，需要每组提供自己的组名。
     */
    abstract String getGroupName();
}
