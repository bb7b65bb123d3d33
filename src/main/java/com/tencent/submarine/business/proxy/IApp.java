package com.tencent.submarine.business.proxy;

import android.app.Activity;

/**
 * App-level services that business code reaches through ProxyContainer.
 */
public interface IApp {
    boolean isTestEnv();

    boolean isHomeActivity(Activity activity);

    void onDiagnosePush();

    void uploadLog(String scene);

    void uploadLog(String scene, String summary, boolean isAuto);

    void uploadLogWithScene(String scene);
}
