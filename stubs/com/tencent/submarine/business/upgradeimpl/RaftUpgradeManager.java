/*
 * Stand-in for the app-upgrade service (its SDK and update server are not in this build): every
 * check answers, on the main thread, that the installed version is the latest; a download of a new
 * version's package has no server to come from, so none starts.
 */
package com.tencent.submarine.business.upgradeimpl;

import android.os.Handler;
import android.os.Looper;

import com.tencent.submarine.business.upgradeimpl.upgrade.callback.IUpgradeInfo;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.UpgradeCallback;

public class RaftUpgradeManager {
    private static final RaftUpgradeManager INSTANCE = new RaftUpgradeManager();
    private static final IUpgradeInfo NO_NEW_VERSION = () -> false;

    public static RaftUpgradeManager getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(UpgradeCallback callback, boolean isAuto) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(NO_NEW_VERSION));
        }
    }

    /** Whether the package download started: no update server here, so it never does. */
    public boolean startDownload(IUpgradeInfo info) {
        return false;
    }
}
