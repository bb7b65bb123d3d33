package com.tencent.submarine.business.upgradeimpl.dialog;

import android.app.Activity;

import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.business.upgradeimpl.RaftUpgradeManager;
import com.tencent.submarine.business.upgradeimpl.upgrade.callback.IUpgradeInfo;

/**
 * Tells the user the answer of an upgrade check: a new version, or (when the user asked) that the
 * installed one is the latest.
 */
public class UpgradeResultHandler {

    public void onResult(Activity activity, IUpgradeInfo info, boolean isManual) {
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }
        if (info.hasNewVersion()) {
            ToastHelper.showShortToast(activity, R.string.about_version_has_new);
        } else if (isManual) {
            ToastHelper.showShortToast(activity, R.string.about_version_latest);
        }
    }

    /** Starts the download of the new version's package through the upgrade service. */
    public void onStartDownload(Activity activity, IUpgradeInfo info) {
        if (activity == null || info == null) {
            return;
        }
        RaftUpgradeManager.getInstance().startDownload(info);
    }
}
