/*
 * Sets up the process in two phases: attachBaseContext hands the context to the shared utilities
 * and builds the aspect invoker, and onCreate then runs the aspect's create steps in a fixed order
 * before it starts watching activities. Every later override reaches the aspect through
 * mAspectInvoker, so all of them depend on the platform calling attachBaseContext first, which it
 * does before onCreate. LaunchInitManager is told of both launch points around these steps, and
 * FirstActivityCallbacks carries the aspect on to the first activity.
 */
package com.tencent.submarine.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.qqlive.utils.QQLiveDebug;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.utils.UtilsConfig;
import com.tencent.raft.raftframework.RAApplicationContext;
import com.tencent.submarine.application.aspect.AbstractApplicationAspect;
import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.init.manager.LaunchInitManager;

/**
 * The app's Application, named by the manifest. attachBaseContext gives the injector Config, the
 * common utilities and the service registry their context first, since everything after reads
 * them; then the process's aspect (chosen by ApplicationAspectCreator from the process name) gets
 * each Application event through ApplicationAspectInvoker, and the first activity's create and
 * resume once.
 */
public class SubmarineApplication extends BasicApplication {
    /**
     * Null until attachBaseContext runs; getInstance returns null before that.
     */
    private static SubmarineApplication sInstance;

    /**
     * Created in attachBaseContext; the overrides below that use it would fail with a null pointer
     * if they ran before it.
     */
    private ApplicationAspectInvoker mAspectInvoker;

    public static SubmarineApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before the setup calls below, so getInstance already returns this application while
        // they run.
        sInstance = this;
        Config.init(this, isDebug(), false);
        UtilsConfig.setAppContext(this);
        QQLiveDebug.setDebug(isDebug());
        RAApplicationContext.getGlobalContext().init(this);

        // Built only after Config, the utilities and the registry have their context; the invoker
        // is then given the raw base context, not this application.
        mAspectInvoker = new ApplicationAspectInvoker(ApplicationAspectCreator.createApplicationAspect(this));
        mAspectInvoker.attachBaseContext(base);
        // Initialised after the aspect has seen attachBaseContext, then records the attach-base
        // point.
        LaunchInitManager.getInstance().initLaunchManager(this);
        LaunchInitManager.getInstance().reportAttachBase();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The launch report comes before any aspect step, so it marks the start of application
        // creation.
        LaunchInitManager.getInstance().reportAppCreate(true);
        // Runs in a fixed order: onCreate, then onCreateAfter, then asyncOnCreate.
        mAspectInvoker.onCreate();
        mAspectInvoker.onCreateAfter();
        mAspectInvoker.asyncOnCreate();
        // Registered last in onCreate with the aspect object read once here; each registered
        // instance keeps its own once-flags, so registering a second one would call the aspect's
        // first-activity hooks again.
        registerActivityLifecycleCallbacks(new FirstActivityCallbacks(getApplicationAspect()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAspectInvoker.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mAspectInvoker.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mAspectInvoker.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Goes straight to the aspect instead of through the invoker used by the other events.
        getApplicationAspect().onTerminate();
    }

    /**
     * Package-private; casts the invoker's aspect object to the aspect type the callbacks need.
     */
    AbstractApplicationAspect getApplicationAspect() {
        return (AbstractApplicationAspect) mAspectInvoker.getApplicationAspectObject();
    }

    /**
     * Hands the process's first activity creation and first resume to the aspect, once each.
     */
    private static class FirstActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private final AbstractApplicationAspect mAspect;
        /**
         * Each flag is set before its aspect call, so each hook runs only once for this callbacks
         * object, even when later activities are created or resumed.
         */
        private boolean mCreated;
        private boolean mResumed;

        FirstActivityCallbacks(AbstractApplicationAspect aspect) {
            mAspect = aspect;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (!mCreated) {
                mCreated = true;
                mAspect.onFirstActivityOnCreate();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!mResumed) {
                mResumed = true;
                mAspect.onFirstActivityOnResume();
                // Handed to ThreadManager only after onFirstActivityOnResume has returned, so the
                // async hook is queued after the synchronous one.
                ThreadManager.getInstance().execTask(mAspect::asyncOnFirstActivityOnResume);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
