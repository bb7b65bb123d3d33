/*
 * Implements the public config API on top of the generic component base. It fills the base's
 * factory overrides: a config component context, a config data manager built from the setting,
 * injector and that context, and setting copies made through a new
 * TabConfigComponentSetting.Builder. Every API call then forwards unchanged. Listener add and
 * remove go to the event manager; value reads, refresh and exposure reporting go to the data
 * manager. Type conversion and the result for a missing key are therefore decided there.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.tab.sdk.core.export.api.ITabConfig;
import com.tencent.tab.sdk.core.export.config.TabEnvironment;
import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type arguments fix the base for config data: String data keys, TabConfigInfo items, and the
 * config-specific storage, fetcher, roller and data manager.
 */
final class TabConfigComponent extends TabComponent<TabConfigComponentSetting,
        TabDependInjector,
        TabConfigComponentContext,
        TabConfigEventType,
        TabConfigEventManager,
        TabConfigDataType,
        String,
        TabConfigInfo,
        TabConfigControlInfo,
        TabConfigDataStorage,
        TabConfigDataFetcher,
        TabConfigDataRoller,
        TabConfigDataManager>
        implements ITabConfig {

    private static final String TAG = "TabConfigComponent";

    public TabConfigComponent(@NonNull TabConfigComponentSetting setting, @NonNull TabDependInjector injector) {
        super(setting, injector);
    }

    /**
     * Returns a new context on each call, bound to the given setting and injector.
     */
    @NonNull
    @Override
    protected TabConfigComponentContext createComponentContext(@NonNull TabConfigComponentSetting setting, @NonNull TabDependInjector injector) {
        return new TabConfigComponentContext(setting, injector);
    }

    @NonNull
    @Override
    protected TabConfigDataManager createDataManager(@NonNull TabConfigComponentSetting setting,
                                                     @NonNull TabDependInjector injector,
                                                     @NonNull TabConfigComponentContext componentContext) {
        return new TabConfigDataManager(setting, injector, componentContext);
    }

    /**
     * Every copy uses a new builder, so no builder state carries over from one copy to the next.
     */
    @NonNull
    @Override
    protected TabConfigComponentSetting deepCopySetting(@NonNull TabConfigComponentSetting originSetting) {
        return new TabConfigComponentSetting.Builder().deepCopy(originSetting);
    }

    @NonNull
    @Override
    protected TabConfigComponentSetting shadowCopySettingByEnvironment(
            @NonNull TabConfigComponentSetting originSetting,
            @Nullable TabEnvironment toEnvironment) {
        // toEnvironment may be null and is passed to the builder as it is.
        return new TabConfigComponentSetting.Builder().shadowCopyByEnvironment(originSetting, toEnvironment);
    }

    @NonNull
    @Override
    protected TabConfigComponentSetting shadowCopySettingByGuid(
            @NonNull TabConfigComponentSetting originSetting,
            @Nullable String toGuid) {
        return new TabConfigComponentSetting.Builder().shadowCopyByGuid(originSetting, toGuid);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Listener registration is handed to the event manager supplied by the base.
     */
    @Override
    public void addConfigEventListener(@NonNull final ITabConfigEventListener listener) {
        this.getEventManager().addConfigEventListener(listener);
    }

    @Override
    public void addConfigInfoListener(@NonNull final String key, @NonNull final ITabConfigInfoListener listener) {
        this.getEventManager().addConfigInfoListener(key, listener);
    }

    /**
     * This and the other typed getters only delegate; the value for an absent or mistyped key
     * comes from TabConfigDataManager.
     */
    @Override
    public boolean getBoolByKey(@NonNull final String key) {
        return this.getDataManager().getBoolByKey(key);
    }

    @Nullable
    @Override
    public byte[] getBytesByKey(@NonNull final String key) {
        return this.getDataManager().getBytesByKey(key);
    }

    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key) {
        return this.getDataManager().getConfigInfoByKey(key);
    }

    /**
     * The isAsync flag is passed through unchanged; the one-argument overload above calls the data
     * manager's one-argument form.
     */
    @Nullable
    @Override
    public TabConfigInfo getConfigInfoByKey(@NonNull String key, boolean isAsync) {
        return this.getDataManager().getConfigInfoByKey(key, isAsync);
    }

    @Override
    public double getDoubleByKey(@NonNull final String key) {
        return this.getDataManager().getDoubleByKey(key);
    }


    @Override
    public float getFloatByKey(@NonNull final String key) {
        return this.getDataManager().getFloatByKey(key);
    }

    @Override
    public int getIntByKey(@NonNull final String key) {
        return this.getDataManager().getIntByKey(key);
    }

    @Nullable
    @Override
    public JSONArray getJSONArrayByKey(@NonNull final String key) {
        return this.getDataManager().getJSONArrayByKey(key);
    }

    @Nullable
    @Override
    public JSONObject getJSONObjectByKey(@NonNull final String key) {
        return this.getDataManager().getJSONObjectByKey(key);
    }

    @Override
    public long getLongByKey(@NonNull final String key) {
        return this.getDataManager().getLongByKey(key);
    }

    @Nullable
    @Override
    public String getStringByKey(@NonNull final String key) {
        return this.getDataManager().getStringByKey(key);
    }

    /**
     * The listener may be null and is forwarded as it is.
     */
    @Override
    public void refresh(@Nullable final ITabRefreshListener listener) {
        this.getDataManager().refresh(listener);
    }

    @Override
    public void removeConfigEventListener(@NonNull final ITabConfigEventListener listener) {
        this.getEventManager().removeConfigEventListener(listener);
    }

    @Override
    public void removeConfigInfoListener(@NonNull final String key, @NonNull final ITabConfigInfoListener listener) {
        this.getEventManager().removeConfigInfoListener(key, listener);
    }

    /**
     * Returns whatever the data manager reports for this item.
     */
    @Override
    public boolean reportExpose(@NonNull TabConfigInfo itemInfo) {
        return this.getDataManager().reportExpose(itemInfo);
    }

}
