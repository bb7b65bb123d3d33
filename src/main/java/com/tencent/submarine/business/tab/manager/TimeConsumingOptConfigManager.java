/*
 * Serves boolean feature toggles read from a JSON config string stored under one key. The
 * singleton's constructor parses the string saved in the "sp_submarine" preferences by an earlier
 * run into mCacheConfig, so launch toggles can be read before fresh config arrives. updateConfig
 * runs its body once: it reads the current string from TabManagerHelper, parses it into
 * mTabConfig, saves it for the next launch's init, and replays callbacks queued by fetchTabValue.
 * Every getter goes through fetch, which memoizes each key in sCache, so the first value read for
 * a key is returned for the rest of the process.
 */
package com.tencent.submarine.business.tab.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.injector.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 耗时ab实验治理
 */
public class TimeConsumingOptConfigManager {
    private static final String TAG = "OptConfigManager";
    /**
     * The same name keys both the preference entry and the string requested from TabManagerHelper.
     */
    private static final String KEY = "config_time_consuming_opt";
    private static final String SP_FILE = "sp_submarine";

    /**
     * Parsed once in init from the saved string; null when the saved string is missing or is not
     * valid JSON.
     */
    private volatile JSONObject mCacheConfig;
    /**
     * Parsed in updateConfig; null before that call, or when the fetched string is not valid JSON.
     */
    private volatile JSONObject mTabConfig;

    private final AtomicBoolean mHasInit = new AtomicBoolean(false);
    /**
     * Set at the start of updateConfig; until then fetchTabValue queues callbacks instead of
     * answering them.
     */
    private final AtomicBoolean mHasUpdate = new AtomicBoolean(false);

    /**
     * Per-key memo shared by both JSON sources; entries are never removed, so a value cached from
     * one source hides any later value for that key.
     */
    private final ConcurrentHashMap<String, Object> sCache = new ConcurrentHashMap<>();

    /**
     * Keyed by callback instance, so registering the same callback twice keeps only its latest
     * request.
     */
    private final ConcurrentHashMap<IFetchCallback, FetchObject> sCallback =
            new ConcurrentHashMap<>();
    private final SharedPreferences mSharedPreferences;

    /**
     * Reached only through the SingleInstance holder, so the saved config is loaded on the first
     * getInstance call.
     */
    private TimeConsumingOptConfigManager() {
        mSharedPreferences =
                Config.getContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        init();
    }

    /**
     * Any parse failure yields null after printing the stack trace, and getters treat that null
     * source as "use the default".
     */
    private JSONObject convertToJSONObject(String configString) {
        try {
            return new JSONObject(configString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void executeDependTabCallback() {
        Log.i(TAG, "executeDependTabCallback");
        if (sCallback.isEmpty()) {
            return;
        }

        for (Map.Entry<IFetchCallback, FetchObject> entry : sCallback.entrySet()) {
            IFetchCallback fetchCallback = entry.getKey();
            FetchObject fetchObject = entry.getValue();
            if (fetchCallback != null && fetchObject != null) {
                // A fresh FetchObject is built because the queued one captured mTabConfig while it
                // was still null.
                fetchCallback.onCallback(fetch(new FetchObject<>(mTabConfig,
                        fetchObject.getFetchKey(), fetchObject.getDefaultValue(),
                        fetchObject.getSupplier())));
            }
        }
        // Each queued callback runs once. updateConfig holds the lock while this runs, so the
        // synchronized fetchTabValue cannot add entries meanwhile, and afterwards it answers
        // directly.
        sCallback.clear();
    }

    @SuppressWarnings("unchecked")
    private <R> R fetch(@NonNull FetchObject<R> fetchObject) {
        JSONObject dataSource = fetchObject.getDataSource();
        String key = fetchObject.getFetchKey();
        R defaultValue = fetchObject.getDefaultValue();
        IFetchFromJSONSupplier<R> supplier = fetchObject.getSupplier();
        Log.i(TAG, "fetch:" + key);
        if (sCache.containsKey(key)) {
            Log.i(TAG, "fetch from cache");
            return (R) sCache.get(key);
        }
        if (dataSource == null) {
            Log.i(TAG, "dataSource is null");
            // The default is cached, so a toggle read before its source is loaded keeps this
            // default even after updateConfig fills mTabConfig.
            sCache.put(key, defaultValue);
            return defaultValue;
        }
        try {
            // The shown suppliers use opt* lookups, which return the default when the key is
            // absent or its value cannot be coerced, instead of throwing.
            R ret = supplier.invoke(dataSource, key, defaultValue);
            sCache.put(key, ret);
            Log.i(TAG, "fetch from dataSource");
            return ret;
        } catch (JSONException ignored) {
        }
        // Only reached after a JSONException, and this result is not cached, so a later call
        // retries the supplier.
        return defaultValue;
    }

    /**
     * Answers at once after updateConfig has run, otherwise parks the request in sCallback for
     * executeDependTabCallback.
     */
    private synchronized <T> void fetchTabValue(@NonNull String key, @NonNull T defaultValue,
            @NonNull IFetchFromJSONSupplier<T> supplier, @NonNull IFetchCallback<T> callback) {
        Log.i(TAG, "fetchTabValue:" + key);
        FetchObject<T> fetchObject = new FetchObject<>(mTabConfig, key, defaultValue, supplier);
        if (mHasUpdate.get()) {
            Log.i(TAG, "fetchTabValue has update");
            callback.onCallback(fetch(fetchObject));
        } else {
            Log.i(TAG, "fetchTabValue put callback");
            sCallback.put(callback, fetchObject);
        }
    }

    private Boolean getBooleanConfigValue(JSONObject config, String key, Boolean defaultValue) {
        FetchObject<Boolean> fetchObject =
                new FetchObject<>(config, key, defaultValue, new BoolFetchSupplier());
        return fetch(fetchObject);
    }

    /**
     * The holder class is initialized on its first use, and JVM class initialization builds
     * exactly one instance.
     */
    public static TimeConsumingOptConfigManager getInstance() {
        return SingleInstance.getInstance();
    }

    private Integer getIntegerConfigValue(JSONObject config, String key, Integer defaultValue) {
        FetchObject<Integer> fetchObject =
                new FetchObject<>(config, key, defaultValue, new IntegerFetchSupplier());
        return fetch(fetchObject);
    }

    private Long getLongConfigValue(JSONObject config, String key, Long defaultValue) {
        FetchObject<Long> fetchObject =
                new FetchObject<>(config, key, defaultValue, new LongFetchSupplier());
        return fetch(fetchObject);
    }

    /**
     * Launch toggles read mCacheConfig, which this process never refreshes, so a value saved by
     * updateConfig takes effect on the next launch.
     */
    public boolean allowAddTaskAsync() {
        return getBooleanConfigValue(mCacheConfig, TimeConsumingOptKey.TOGGLE_LAUNCH_OPT_ADD_TASK_ASYNC,
                false);
    }

    public boolean allowAot() {
        return getBooleanConfigValue(mCacheConfig, TimeConsumingOptKey.TOGGLE_LAUNCH_OPT_AOT, false);
    }

    public boolean allowFileProviderOpt() {
        return getBooleanConfigValue(mCacheConfig, TimeConsumingOptKey.TOGGLE_LAUNCH_OPT_FILEPROVIDER,
                false);
    }

    /**
     * Toggles read from mTabConfig return and cache the default if called before updateConfig.
     */
    public boolean allowH5Async() {
        return getBooleanConfigValue(mTabConfig, TimeConsumingOptKey.TOGGLE_H5_ASYNC_OPT, false);
    }

    public boolean allowLoggerAsyncInit() {
        return getBooleanConfigValue(mCacheConfig, TimeConsumingOptKey.TOGGLE_LAUNCH_LOGGER_ASYNC, false);
    }

    public boolean allowLoginDialogOpt() {
        return getBooleanConfigValue(mTabConfig, TimeConsumingOptKey.TOGGLE_LOGIN_DIALOG_OPT, false);
    }

    public boolean allowPMonitorPrivacyAsync() {
        return getBooleanConfigValue(mCacheConfig,
                TimeConsumingOptKey.TOGGLE_LAUNCH_OPT_PMONITOR_PRIVACY_UPDATE_ASYNC, false);
    }

    public boolean allowPendantAsync() {
        // The only toggle here whose default is true.
        return getBooleanConfigValue(mTabConfig, TimeConsumingOptKey.TOGGLE_PENDANT_ASYNC_OPT, true);
    }

    public boolean allowQuarterPanel() {
        return getBooleanConfigValue(mTabConfig, TimeConsumingOptKey.TOGGLE_QUARTER_PANEL_OPT, false);
    }

    public boolean allowResHubResourceDelay() {
        return getBooleanConfigValue(mCacheConfig, TimeConsumingOptKey.TOGGLE_RESHUB_RESOURCE_DELAY,
                false);
    }

    public boolean allowSystemPathCache() {
        return getBooleanConfigValue(mCacheConfig, TimeConsumingOptKey.TOGGLE_LAUNCH_OPT_SYSTEM_PATH,
                false);
    }

    public boolean allowTeenGuardianAsync() {
        return getBooleanConfigValue(mTabConfig, TimeConsumingOptKey.TOGGLE_TEENGUARDIAN_ASYNC_OPT,
                false);
    }

    /**
     * The constructor already calls this, and compareAndSet makes any later call do nothing.
     */
    public void init() {
        if (mHasInit.compareAndSet(false, true)) {
            Log.i(TAG, "init");
            mCacheConfig =
                    convertToJSONObject(mSharedPreferences.getString(KEY, ""));
        }
    }

    /**
     * Runs only once per process, so a later change in the remote string is not picked up until
     * restart.
     */
    public synchronized void updateConfig() {
        if (mHasUpdate.compareAndSet(false, true)) {
            Log.i(TAG, "updateConfig");
            String configStr = TabManagerHelper.getConfigString(KEY, "");
            mTabConfig = convertToJSONObject(configStr);
            // apply writes asynchronously. The raw string is saved even if it failed to parse, and
            // the next launch's init then yields a null mCacheConfig.
            mSharedPreferences.edit().putString(KEY, configStr).apply();
            executeDependTabCallback();
        }
    }

    interface IFetchFromJSONSupplier<R> {
        R invoke(@NonNull JSONObject jsonObject, String key, R defaultValue) throws JSONException;
    }
    /**
     * Non-static inner classes, so each supplier instance holds a reference to the manager.
     */
    class BoolFetchSupplier implements IFetchFromJSONSupplier<Boolean> {

        @Override
        public Boolean invoke(@NonNull JSONObject jsonObject, String key,
                Boolean defaultValue) throws JSONException {
            // Accepts a JSON boolean or a "true"/"false" string in any letter case, otherwise
            // returns defaultValue.
            return jsonObject.optBoolean(key, defaultValue);
        }
    }
    class LongFetchSupplier implements IFetchFromJSONSupplier<Long> {

        @Override
        public Long invoke(@NonNull JSONObject jsonObject, String key,
                Long defaultValue) throws JSONException {
            // Numbers and numeric strings are converted to long, and anything else yields
            // defaultValue.
            return jsonObject.optLong(key, defaultValue);
        }
    }
    class IntegerFetchSupplier implements IFetchFromJSONSupplier<Integer> {

        @Override
        public Integer invoke(@NonNull JSONObject jsonObject, String key,
                Integer defaultValue) throws JSONException {
            // A fractional value is truncated toward zero, e.g. 3.9 or "3.9" gives 3.
            return jsonObject.optInt(key, defaultValue);
        }
    }
    public interface IFetchCallback<R> {
        void onCallback(R value);
    }
    /**
     * An immutable bundle of source, key, default and parser, so a request can be queued and
     * replayed later.
     */
    class FetchObject<R> {

        final JSONObject dataSource;
        final String fetchKey;
        final R defaultValue;
        final IFetchFromJSONSupplier<R> supplier;

        FetchObject(JSONObject dataSource, String fetchKey, R defaultValue,
                IFetchFromJSONSupplier<R> supplier) {
            this.dataSource = dataSource;
            this.fetchKey = fetchKey;
            this.defaultValue = defaultValue;
            this.supplier = supplier;
        }

        JSONObject getDataSource() {
            return dataSource;
        }

        R getDefaultValue() {
            return defaultValue;
        }

        String getFetchKey() {
            return fetchKey;
        }

        IFetchFromJSONSupplier<R> getSupplier() {
            return supplier;
        }
    }
    private static class SingleInstance {
        private static final TimeConsumingOptConfigManager sInstance =
                new TimeConsumingOptConfigManager();

        static TimeConsumingOptConfigManager getInstance() {
            return sInstance;
        }
    }
}
