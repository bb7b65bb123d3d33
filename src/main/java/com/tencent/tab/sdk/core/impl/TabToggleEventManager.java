/*
 * Routes toggle events to two kinds of listener: common listeners, told of every get-toggle call
 * and request result, and per-key info listeners, told only of changes to one toggle.
 * initEventNotifierMap registers one notifier for each of the two event types. The add, remove and
 * notify methods look a notifier up by type and do nothing if it is not the expected class. Each
 * notify method first checks that listeners exist and only then wraps the call in a task handed to
 * execNotifyTask, whose run method reaches each listener through onNotifyItem.
 */
package com.tencent.tab.sdk.core.impl;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.api.ITabToggleListen;
import com.tencent.tab.sdk.core.export.injector.network.TabNetworkError;
import com.tencent.tab.sdk.core.export.listener.ITabToggleEventListener;
import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

import java.util.EnumMap;

final class TabToggleEventManager extends TabEventManager<TabToggleComponentSetting,
        TabDependInjector,
        TabToggleEventType> implements ITabToggleListen, ITabToggleEventNotify {

    private static final String TAG = "TabToggleEventManager";

    TabToggleEventManager(@NonNull TabToggleComponentSetting componentSetting,
                          @NonNull TabDependInjector dependInjector) {
        super(componentSetting, dependInjector);
    }

    /**
     * The common notifier holds listeners for all toggle keys; the instanceof check also turns a
     * null lookup into a no-op.
     */
    @Override
    public void addToggleEventListener(ITabToggleEventListener toggleEventListener) {
        // null check
        ITabEventNotifier eventNotifier = getEventNotifier(TabToggleEventType.Common);
        if (!(eventNotifier instanceof TabToggleCommonEventNotifier)) {
            return;
        }

        ((TabToggleCommonEventNotifier) eventNotifier).addEventListener(toggleEventListener);
    }

    /**
     * Listeners registered here are grouped under toggleKey and hear only about that key's
     * changes.
     */
    @Override
    public void addToggleInfoListener(String toggleKey, ITabToggleInfoListener toggleInfoListener) {
        // null check
        ITabEventNotifier eventNotifier = getEventNotifier(TabToggleEventType.Info);
        if (!(eventNotifier instanceof TabToggleInfoGroupEventNotifier)) {
            return;
        }

        ((TabToggleInfoGroupEventNotifier) eventNotifier).addEventListener(toggleKey, toggleInfoListener);
    }

    @NonNull
    @Override
    protected Class<TabToggleEventType> getEventTypeClass() {
        return TabToggleEventType.class;
    }

    /**
     * Every other method here looks up these two entries; a type missing from the map makes its
     * add, remove and notify calls silent no-ops.
     */
    @Override
    protected void initEventNotifierMap(@NonNull EnumMap<TabToggleEventType, ITabEventNotifier> eventNotifierMap) {
        eventNotifierMap.put(TabToggleEventType.Info, new TabToggleInfoGroupEventNotifier());
        eventNotifierMap.put(TabToggleEventType.Common, new TabToggleCommonEventNotifier());
    }

    /**
     * Skips building a task when no common listener is registered, so a get call with no listeners
     * costs only the lookup. toggleInfo may be null and is passed on as it is.
     */
    @Override
    public void notifyOnGetToggleInfoInvoked(@NonNull String toggleKey,
                                             TabToggleInfo toggleInfo,
                                             boolean isNeedReport) {
        // null check
        ITabEventNotifier tabEventNotifier = getEventNotifier(TabToggleEventType.Common);
        if (!(tabEventNotifier instanceof TabToggleCommonEventNotifier)) {
            return;
        }

        // null check
        TabToggleCommonEventNotifier commonEventNotifier = (TabToggleCommonEventNotifier) tabEventNotifier;
        if (commonEventNotifier.isEmpty()) {
            return;
        }

        execNotifyTask(new NotifyOnGetToggleInfoInvokedTask(commonEventNotifier, toggleKey, toggleInfo, isNeedReport));
    }

    /**
     * Checks listeners for this key only, so a change to a key that no one listens to creates no
     * task.
     */
    @Override
    public void notifyOnToggleInfoChanged(@NonNull String toggleKey) {
        // null check
        ITabEventNotifier tabEventNotifier = getEventNotifier(TabToggleEventType.Info);
        if (!(tabEventNotifier instanceof TabToggleInfoGroupEventNotifier)) {
            return;
        }

        // null check
        TabToggleInfoGroupEventNotifier toggleInfoGroupEventNotifier = (TabToggleInfoGroupEventNotifier) tabEventNotifier;
        if (toggleInfoGroupEventNotifier.isEmpty(toggleKey)) {
            return;
        }

        execNotifyTask(new NotifyOnToggleInfoChangedTask(toggleInfoGroupEventNotifier, toggleKey));
    }

    /**
     * error may be null and is passed unchanged to each listener.
     */
    @Override
    public void notifyOnToggleRequestFinished(TabNetworkError error) {
        // null check
        ITabEventNotifier tabEventNotifier = getEventNotifier(TabToggleEventType.Common);
        if (!(tabEventNotifier instanceof TabToggleCommonEventNotifier)) {
            return;
        }

        // null check
        TabToggleCommonEventNotifier commonEventNotifier = (TabToggleCommonEventNotifier) tabEventNotifier;
        if (commonEventNotifier.isEmpty()) {
            return;
        }

        execNotifyTask(new NotifyOnToggleRequestFinishedTask(commonEventNotifier, error));
    }

    @Override
    public void removeToggleEventListener(ITabToggleEventListener toggleEventListener) {
        // null check
        ITabEventNotifier eventNotifier = getEventNotifier(TabToggleEventType.Common);
        if (!(eventNotifier instanceof TabToggleCommonEventNotifier)) {
            return;
        }

        ((TabToggleCommonEventNotifier) eventNotifier).removeEventListener(toggleEventListener);
    }

    @Override
    public void removeToggleInfoListener(String toggleKey, ITabToggleInfoListener toggleInfoListener) {
        // null check
        ITabEventNotifier eventNotifier = getEventNotifier(TabToggleEventType.Info);
        if (!(eventNotifier instanceof TabToggleInfoGroupEventNotifier)) {
            return;
        }

        ((TabToggleInfoGroupEventNotifier) eventNotifier).removeEventListener(toggleKey, toggleInfoListener);
    }

    @NonNull
    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Holds the arguments of one get-toggle call until the task runs, so listeners see the values
     * from the time of the call.
     */
    private static class NotifyOnGetToggleInfoInvokedTask extends NotifyTask<TabToggleCommonEventNotifier, ITabToggleEventListener> {

        @NonNull
        private final String mKey;
        private final TabToggleInfo mToggleInfo;
        private final boolean mIsNeedReport;

        private NotifyOnGetToggleInfoInvokedTask(@NonNull TabToggleCommonEventNotifier tabToggleCommonEventNotifier,
                                                 @NonNull String key,
                                                 TabToggleInfo toggleInfo,
                                                 boolean isNeedReport) {
            super(tabToggleCommonEventNotifier);
            this.mKey = key;
            this.mToggleInfo = toggleInfo;
            this.mIsNeedReport = isNeedReport;
        }

        @Override
        public void onNotifyItem(@NonNull ITabToggleEventListener tabToggleEventListener) {
            tabToggleEventListener.onGetToggleInfoInvoked(mKey, mToggleInfo, mIsNeedReport);
        }

        /**
         * getRef can return null; the task then ends without calling any listener.
         */
        @Override
        public void run() {
            TabToggleCommonEventNotifier ref = getRef();
            if (ref == null) {
                return;
            }

            ref.notifyEventListeners(this);
        }
    }

    private static class NotifyOnToggleInfoChangedTask extends NotifyTask<TabToggleInfoGroupEventNotifier, ITabToggleInfoListener> {

        @NonNull
        private final String mKey;

        private NotifyOnToggleInfoChangedTask(@NonNull TabToggleInfoGroupEventNotifier groupNotifier,
                                              @NonNull String key) {
            super(groupNotifier);
            this.mKey = key;
        }

        @Override
        public void onNotifyItem(@NonNull ITabToggleInfoListener tabToggleInfoListener) {
            tabToggleInfoListener.onToggleInfoChanged(mKey);
        }

        /**
         * Reaches only the listeners grouped under mKey, by passing the key to the group notifier.
         */
        @Override
        public void run() {
            TabToggleInfoGroupEventNotifier ref = getRef();
            if (ref == null) {
                return;
            }

            ref.notifyEventListeners(this, mKey);
        }
    }

    /**
     * Delivers one request result to every common listener.
     */
    private static class NotifyOnToggleRequestFinishedTask extends NotifyTask<TabToggleCommonEventNotifier, ITabToggleEventListener> {

        private final TabNetworkError mError;

        private NotifyOnToggleRequestFinishedTask(@NonNull TabToggleCommonEventNotifier tabToggleCommonEventNotifier, TabNetworkError error) {
            super(tabToggleCommonEventNotifier);
            this.mError = error;
        }

        @Override
        public void onNotifyItem(@NonNull ITabToggleEventListener tabToggleEventListener) {
            tabToggleEventListener.onToggleRequestFinished(mError);
        }

        @Override
        public void run() {
            TabToggleCommonEventNotifier ref = getRef();
            if (ref == null) {
                return;
            }

            ref.notifyEventListeners(this);
        }
    }
}
