/*
 * Keeps ITabToggleInfoListener listeners grouped by toggle key. It supplies a
 * TabToggleInfoEventNotifier as the per-key notifier for the group base and treats empty keys as
 * invalid.
 */
package com.tencent.tab.sdk.core.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.tab.sdk.core.export.listener.ITabToggleInfoListener;

final class TabToggleInfoGroupEventNotifier extends TabEventGroupNotifier<String,
        ITabToggleInfoListener,
        TabToggleInfoGroupEventNotifier.TabToggleInfoEventNotifier> {

    @NonNull
    @Override
    protected TabToggleInfoEventNotifier createEventNotifier() {
        return new TabToggleInfoEventNotifier();
    }

    @Override
    protected boolean isEventKeyValid(String eventKey) {
        return !TextUtils.isEmpty(eventKey);
    }

    final static class TabToggleInfoEventNotifier extends TabEventNotifier<ITabToggleInfoListener> {
    }
}
