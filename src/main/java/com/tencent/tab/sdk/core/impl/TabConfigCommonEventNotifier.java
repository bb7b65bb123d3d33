/*
 * Binds the generic event notifier to config event listeners and adds no behaviour.
 */
package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.listener.ITabConfigEventListener;

final class TabConfigCommonEventNotifier extends TabEventNotifier<ITabConfigEventListener> {

}
