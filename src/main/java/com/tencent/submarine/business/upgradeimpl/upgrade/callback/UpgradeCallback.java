package com.tencent.submarine.business.upgradeimpl.upgrade.callback;

import androidx.annotation.Nullable;

/**
 * Receives the answer of an upgrade check; null when the check failed.
 */
public interface UpgradeCallback {
    void onResult(@Nullable IUpgradeInfo info);
}
