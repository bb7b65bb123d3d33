package com.tencent.submarine.application;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.qqlive.utils.QQLiveDebug;
import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.injector.Config;

/**
 * The app's Application, named by the manifest. attachBaseContext gives the injector Config, the
 * common utilities and the service registry their context first, since the launch tasks read them.
 */
public class SubmarineApplication extends BasicApplication {
    private static SubmarineApplication sInstance;

    public static SubmarineApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        Config.init(this, isDebug(), false);
        UtilsConfig.setAppContext(this);
        QQLiveDebug.setDebug(isDebug());
        RAApplicationContext.getGlobalContext().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
