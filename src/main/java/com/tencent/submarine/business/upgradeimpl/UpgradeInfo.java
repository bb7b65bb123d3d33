package com.tencent.submarine.business.upgradeimpl;

import com.tencent.submarine.business.upgradeimpl.upgrade.callback.IUpgradeInfo;

/**
 * An upgrade check's answer as a route hands it over (JSON): whether a newer version is on offer.
 */
public class UpgradeInfo implements IUpgradeInfo {
    private boolean hasNewVersion;

    @Override
    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    @Override
    public String toString() {
        return "UpgradeInfo{hasNewVersion=" + hasNewVersion + "}";
    }
}
