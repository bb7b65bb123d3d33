package com.tencent.submarine.business.vectorlayout.utils;

import android.text.TextUtils;

import com.tencent.rdelivery.reshub.api.IRes;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.reshub.ResHubManager;
import com.tencent.vectorlayout.VLBundle;

import java.io.File;

/**
 * Vector-layout bundles from the resource hub: a bundle id is a resource whose local folder holds
 * the bundle's cards.
 */
public final class VLBundleManager {
    private static final String TAG = "VLBundleManager";
    private static final VLBundleManager INSTANCE = new VLBundleManager();

    /** Told the folder of an opened bundle, or null when it could not be had. */
    public interface Callback {
        void onOpenBundleFinish(String bundleId, String bundleUrl);
    }

    private VLBundleManager() {
    }

    public static VLBundleManager getInstance() {
        return INSTANCE;
    }

    /** The bundle already on the device, or null when the hub has none yet. */
    public VLBundle getBundleByResHub(String bundleId) {
        IRes res = ResHubManager.get().getLocalLatestResource(bundleId);
        return res == null ? null : createBundle(res.getLocalPath());
    }

    /** Fetches the bundle's latest version and tells the callback its folder. */
    public void openBundle(String bundleId, Callback callback) {
        ResHubManager.get().loadLatestResource(bundleId, (isSuccess, res, errorCode, errorMessage) -> {
            String bundleUrl = isSuccess && res != null ? res.getLocalPath() : null;
            QQLiveLog.i(TAG, "openBundle " + bundleId + ": " + bundleUrl + ", " + errorCode + " " + errorMessage);
            callback.onOpenBundleFinish(bundleId, bundleUrl);
        });
    }

    /** The bundle in the folder, or null when there is no such folder. */
    public VLBundle createBundle(String bundleUrl) {
        if (TextUtils.isEmpty(bundleUrl) || !new File(bundleUrl).isDirectory()) {
            return null;
        }
        return new VLBundle(Config.getContext(), new File(bundleUrl));
    }
}
