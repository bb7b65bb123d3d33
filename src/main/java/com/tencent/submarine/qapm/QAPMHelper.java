/*
 * Gates performance-monitoring startup: init logs and passes the Application to internalInit only
 * in a debug or cover build, or when the persisted debug switch is on.
 */
package com.tencent.submarine.qapm;

import android.app.Application;

import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.proxy.IBusinessConfig;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.config.DebugConfigKV;

public class QAPMHelper {

	public static void init(Application application) {
		if (com.tencent.submarine.basic.injector.Config.isDebug()
				|| com.tencent.submarine.basic.injector.Config.isCover()
				|| isQapmEnabled()) {
			QQLiveLog.i("QAPMHelper", "init");
			internalInit(application);
		}
	}

	/**
	 * Read last in init's condition, so in debug or cover builds the stored switch is never
	 * consulted, because the earlier checks short-circuit.
	 */
	private static boolean isQapmEnabled() {
		return DebugConfigKV.KV_DEBUG_ENABLE_QAPM.get();
	}

	private static String getOmgID() {
		IBusinessConfig config = ProxyContainer.get(IBusinessConfig.class);
		return config == null ? "" : config.getOmgId();
	}

	private static String getAppVersion() {
		String appVersion = "2.4.0.25164";
		if (com.tencent.submarine.basic.injector.Config.isCover()) {
			appVersion += "_cover";
		} else if (com.tencent.submarine.basic.injector.Config.isDebug()) {
			appVersion += "_debug";
		}
		return appVersion;
	}

	public static void internalInit(Application application) {

	}
}
