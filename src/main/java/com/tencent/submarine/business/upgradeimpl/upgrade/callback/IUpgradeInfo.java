package com.tencent.submarine.business.upgradeimpl.upgrade.callback;

/**
 * The answer of an upgrade check.
 */
public interface IUpgradeInfo {
    boolean hasNewVersion();
}
