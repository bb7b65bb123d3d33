/*
 * Lifecycle handler for the main process. In debug builds, a SimpleTracer span under
 * "launch_application" runs from attachBaseContext to onCreateAfter. In onCreate, when no omgId is
 * stored yet, it registers a one-time listener whose value is logged and passed to
 * VideoReportUtils. On first-activity resume it asks LoginServer to refresh the login, and its
 * other callbacks are empty.
 */
package com.tencent.submarine.application.aspect;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.config.omg.OmgidObserve;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.report.SubmarineCommonIdHelper;
import com.tencent.submarine.business.report.VideoReportUtils;

public class UIProcApplicationAspect extends AbstractApplicationAspect {
    private static final String TAG = "UIProcApplicationAspect";
    /**
     * Non-null only while the listener is registered; it is cleared when the first omgId arrives.
     */
    private OmgidObserve.GuidListener mOmgIdListener;

    public UIProcApplicationAspect(@NonNull Application application) {
        super(application);
    }

    @Override
    public void attachBaseContext(Context base) {
        if (Config.isDebug()) {
            // begin and end use the same two keys, for example "UIProcApplicationAspectcreate", so
            // this span pairs with the end call in onCreateAfter.
            SimpleTracer.begin("launch_application", getClass().getSimpleName() + "create", "attachBaseContext()");
        }
    }

    @Override
    public void onCreate() {
        // 本地还没有 omgId 时注册监听，只监听一次
        if (TextUtils.isEmpty(BusinessConfigKV.KV_OMG_ID.get())) {
            // Keeping this one reference lets exactly the same listener instance be unregistered
            // later.
            mOmgIdListener = this::onGotOmgId;
            SubmarineCommonIdHelper.getInstance().registerOmgIdObserver(mOmgIdListener);
        }
    }

    @Override
    public void onCreateAfter() {
        if (Config.isDebug()) {
            // Closes the span opened in attachBaseContext. It relies on the caller running the two
            // in that order.
            SimpleTracer.end("launch_application", getClass().getSimpleName() + "create", "onCreateAfter()");
        }
    }

    @Override
    public void asyncOnCreate() {

    }

    @Override
    public void onFirstActivityOnCreate() {
        super.onFirstActivityOnCreate();
    }

    @Override
    public void onFirstActivityOnResume() {
        // Refreshes the login each time this hook is called. How often that happens depends on the
        // caller.
        LoginServer.get().refreshLogin();
    }

    @Override
    public void asyncOnFirstActivityOnResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onTerminate() {

    }

    private void onGotOmgId(String omgId) {
        // After the first delivery the field is null, so unregistering is not repeated. The log
        // and setOmgId still run on any later delivery.
        if (mOmgIdListener != null) { // 移除监听
            SubmarineCommonIdHelper.getInstance().unregisterOmgIdObserver(mOmgIdListener);
            mOmgIdListener = null;
        }
        QQLiveLog.i(TAG, "got omgid: " + omgId);
        VideoReportUtils.setOmgId(omgId);
    }
}
