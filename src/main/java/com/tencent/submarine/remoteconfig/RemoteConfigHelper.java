package com.tencent.submarine.remoteconfig;

import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.rmonitor.point.KeyPointManager;
import com.tencent.tab.sdk.core.export.listener.ITabRefreshListener;

/**
 * Starts the remote config (TAB): stored toggles and configs are readable at once, and the
 * "take_tab" key point is marked done when the first fetch has finished.
 */
public final class RemoteConfigHelper {
    private static final String TAG = "RemoteConfigHelper";
    private static final String KEY_POINT_TAKE_TAB = "take_tab";

    // The SDK keeps refresh listeners weakly, so this one is held here for the app's lifetime.
    private static final ITabRefreshListener REFRESH_LISTENER = error -> {
        QQLiveLog.i(TAG, "tab refresh finish: " + error);
        KeyPointManager.getInstance().notifyKeyPointDone(KEY_POINT_TAKE_TAB);
    };

    private RemoteConfigHelper() {
    }

    /**
     * The GUID comes from the business config when it is registered; exposures are reported only
     * with a GUID.
     */
    public static void init() {
        IBusinessConfig businessConfig = ProxyContainer.get(IBusinessConfig.class);
        String guid = businessConfig == null ? null : businessConfig.getCurrentGUID();
        TabManagerHelper.init(BasicApplication.getAppContext(), guid, REFRESH_LISTENER);
    }
}
