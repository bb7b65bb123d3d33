/*
 * Specializes the generic group notifier for configuration-info listeners keyed by strings. It
 * supplies the factory for per-key notifiers and the rule for which keys count as valid.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.listener.ITabConfigInfoListener;

/**
 * 配置项事件通知组
 */
final class TabConfigInfoGroupEventNotifier extends TabEventGroupNotifier<String,
        ITabConfigInfoListener, TabConfigInfoGroupEventNotifier.TabConfigInfoEventNotifier> {

    static final class TabConfigInfoEventNotifier extends TabEventNotifier<ITabConfigInfoListener> {
    }

    @NonNull
    @Override
    protected TabConfigInfoEventNotifier createEventNotifier() {
        return new TabConfigInfoEventNotifier();
    }

    @Override
    protected boolean isEventKeyValid(String key) {
        // TextUtils.isEmpty is true for both null and "", so either key is rejected.
        return !TextUtils.isEmpty(key);
    }
}
