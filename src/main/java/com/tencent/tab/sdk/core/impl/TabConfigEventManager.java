/*
 * Routes config listener registration and change notifications to two notifiers created in
 * initEventNotifierMap: a per-key group notifier under Info and a shared notifier under Common.
 * Each public method looks up its notifier by type and returns if it is not the expected class,
 * then adds or removes a listener or wraps the notification in a NotifyTask handed to
 * execNotifyTask. Notifications are not scheduled when no listener is registered (for that key, or
 * at all for Common). Each task re-reads its notifier through getRef when it runs, returns if that
 * is null, and otherwise lets the notifier call back onNotifyItem for each listener.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.api.ITabConfigListen;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;

import java.util.EnumMap;

final class TabConfigEventManager extends TabEventManager<TabConfigComponentSetting,
        TabDependInjector,
        TabConfigEventType> implements ITabConfigListen, ITabConfigEventNotify {
    private static final String TAG = "TabConfigEventManager";

    TabConfigEventManager(@NonNull TabConfigComponentSetting componentSetting,
                          @NonNull TabDependInjector dependInjector) {
        super(componentSetting, dependInjector);
    }

    @Override
    public void addConfigEventListener(ITabConfigEventListener l) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Common);
        if (!(eventNotifier instanceof TabConfigCommonEventNotifier)) {
            return;
        }
        TabConfigCommonEventNotifier commonEventNotifier = (TabConfigCommonEventNotifier) eventNotifier;
        commonEventNotifier.addEventListener(l);
    }

    @Override
    public void addConfigInfoListener(String key, ITabConfigInfoListener l) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Info);
        if (!(eventNotifier instanceof TabConfigInfoGroupEventNotifier)) {
            return;
        }
        TabConfigInfoGroupEventNotifier infoEventNotifier = (TabConfigInfoGroupEventNotifier) eventNotifier;
        infoEventNotifier.addEventListener(key, l);
    }

    @NonNull
    @Override
    protected Class<TabConfigEventType> getEventTypeClass() {
        return TabConfigEventType.class;
    }

    @Override
    protected void initEventNotifierMap(
            @NonNull EnumMap<TabConfigEventType, ITabEventNotifier> map) {
        map.put(TabConfigEventType.Info, new TabConfigInfoGroupEventNotifier());
        map.put(TabConfigEventType.Common, new TabConfigCommonEventNotifier());
    }

    @Override
    public void notifyOnConfigInfoChanged(String key) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Info);
        if (!(eventNotifier instanceof TabConfigInfoGroupEventNotifier)) {
            return;
        }
        TabConfigInfoGroupEventNotifier infoEventNotifier = (TabConfigInfoGroupEventNotifier) eventNotifier;
        if (infoEventNotifier.isEmpty(key)) {
            return;
        }
        execNotifyTask(new NotifyOnConfigInfoChangedTask(infoEventNotifier, key));
    }

    @Override
    public void notifyOnConfigRequestFinished(TabNetworkError networkError) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Common);
        if (!(eventNotifier instanceof TabConfigCommonEventNotifier)) {
            return;
        }
        TabConfigCommonEventNotifier commonEventNotifier = (TabConfigCommonEventNotifier) eventNotifier;
        if (commonEventNotifier.isEmpty()) {
            return;
        }
        execNotifyTask(
                new NotifyOnConfigRequestFinishedTask(commonEventNotifier, networkError));
    }

    @Override
    public void notifyOnGetConfigInfoInvoked(String key,
                                             TabConfigInfo configInfo,
                                             boolean isNeedReport) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Common);
        if (!(eventNotifier instanceof TabConfigCommonEventNotifier)) {
            return;
        }
        TabConfigCommonEventNotifier commonEventNotifier = (TabConfigCommonEventNotifier) eventNotifier;
        if (commonEventNotifier.isEmpty()) {
            return;
        }
        execNotifyTask(new NotifyOnGetConfigInfoInvokedTask(commonEventNotifier, key,
                configInfo, isNeedReport));
    }

    @Override
    public void removeConfigEventListener(ITabConfigEventListener l) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Common);
        if (!(eventNotifier instanceof TabConfigCommonEventNotifier)) {
            return;
        }
        TabConfigCommonEventNotifier commonEventNotifier = (TabConfigCommonEventNotifier) eventNotifier;
        commonEventNotifier.removeEventListener(l);
    }

    @Override
    public void removeConfigInfoListener(String key, ITabConfigInfoListener l) {
        ITabEventNotifier eventNotifier = getEventNotifier(
                TabConfigEventType.Info);
        if (!(eventNotifier instanceof TabConfigInfoGroupEventNotifier)) {
            return;
        }
        TabConfigInfoGroupEventNotifier infoEventNotifier = (TabConfigInfoGroupEventNotifier) eventNotifier;
        infoEventNotifier.removeEventListener(key, l);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Carries the changed key; the group notifier uses it to choose which listeners get
     * onNotifyItem.
     */
    private static class NotifyOnConfigInfoChangedTask
            extends NotifyTask<TabConfigInfoGroupEventNotifier, ITabConfigInfoListener> {
        private final String mKey;

        private NotifyOnConfigInfoChangedTask(TabConfigInfoGroupEventNotifier eventNotifier,
                                              String key) {
            super(eventNotifier);
            this.mKey = key;
        }

        @Override
        public void run() {
            TabConfigInfoGroupEventNotifier eventNotifier = getRef();
            // getRef can yield null, and the task then ends without calling anyone.
            if (eventNotifier == null) {
                return;
            }
            // Passes this task as the per-listener callback together with the key.
            eventNotifier.notifyEventListeners(this, mKey);
        }

        @Override
        public void onNotifyItem(@NonNull ITabConfigInfoListener listener) {
            listener.onConfigInfoChanged(mKey);
        }
    }

    /**
     * Delivers the captured network error to each common listener when run.
     */
    private static class NotifyOnConfigRequestFinishedTask
            extends NotifyTask<TabConfigCommonEventNotifier, ITabConfigEventListener> {
        private final TabNetworkError mError;

        private NotifyOnConfigRequestFinishedTask(TabConfigCommonEventNotifier eventNotifier,
                                                  TabNetworkError error) {
            super(eventNotifier);
            this.mError = error;
        }

        @Override
        public void run() {
            TabConfigCommonEventNotifier eventNotifier = getRef();
            if (eventNotifier == null) {
                return;
            }
            eventNotifier.notifyEventListeners(this);
        }

        @Override
        public void onNotifyItem(@NonNull ITabConfigEventListener listener) {
            listener.onConfigRequestFinished(mError);
        }
    }

    /**
     * Delivers the captured lookup details to each common listener when run.
     */
    private static class NotifyOnGetConfigInfoInvokedTask
            extends NotifyTask<TabConfigCommonEventNotifier, ITabConfigEventListener> {
        private final String mKey;
        private final TabConfigInfo mConfigInfo;
        private final boolean mIsNeedReport;

        private NotifyOnGetConfigInfoInvokedTask(TabConfigCommonEventNotifier eventNotifier,
                                                 String key,
                                                 TabConfigInfo configInfo,
                                                 boolean isNeedReport) {
            super(eventNotifier);
            this.mKey = key;
            this.mConfigInfo = configInfo;
            this.mIsNeedReport = isNeedReport;
        }

        @Override
        public void run() {
            TabConfigCommonEventNotifier eventNotifier = getRef();
            // A null reference from getRef ends the task silently.
            if (eventNotifier == null) {
                return;
            }
            eventNotifier.notifyEventListeners(this);
        }

        @Override
        public void onNotifyItem(@NonNull ITabConfigEventListener listener) {
            listener.onGetConfigInfoInvoked(mKey, mConfigInfo, mIsNeedReport);
        }
    }
}
