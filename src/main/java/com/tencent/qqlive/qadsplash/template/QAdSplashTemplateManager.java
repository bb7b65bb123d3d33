/*
 * Process-wide entry point for the splash template. init stores the host config, which
 * QADSplashAdView later reads for its logo. On its first call, init also registers a
 * foreground/background listener that opens QAdHotSplashActivity when the app returns after
 * staying in the background at least the configured hot-launch interval. installAd finds the host
 * container, connects a QAdSplashOrderSelector to a LiveData-backed callback and starts selection,
 * then returns the callback so the page can observe will-show and close values.
 */
package com.tencent.qqlive.qadsplash.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.base.QADAppSwitchObserver;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;

/**
 * 开屏模板入口：宿主在启动时 init 配置，首页调用 installAd 把开屏装进指定容器。
 */
public class QAdSplashTemplateManager {
    private static final String TAG = "QAdSplashTemplateManager";
    public static final int LAUNCH_TYPE_COLD = 1;
    public static final int LAUNCH_TYPE_HOT = 2;

    private static final QAdSplashTemplateManager INSTANCE = new QAdSplashTemplateManager();

    private volatile IQADSplashTemplateConfig mConfig;
    /**
     * Keeps the listener from being registered twice when init is called again; later calls only
     * replace the config.
     */
    private boolean mHotLaunchRegistered;
    /**
     * elapsedRealtime at the last switch to background, or 0 when none is pending. elapsedRealtime
     * counts deep sleep and ignores wall-clock changes.
     */
    private volatile long mBackgroundTime;

    public static QAdSplashTemplateManager getInstance() {
        return INSTANCE;
    }

    public void init(IQADSplashTemplateConfig config) {
        mConfig = config;
        if (!mHotLaunchRegistered) {
            mHotLaunchRegistered = true;
            QADAppSwitchObserver.register(mHotLaunchListener);
        }
    }

    /**
     * 热启动：应用在后台停留超过热启间隔后回到前台时，打开热启开屏页。
     */
    private final QADAppSwitchObserver.IFrontBackgroundSwitchListener mHotLaunchListener =
            new QADAppSwitchObserver.IFrontBackgroundSwitchListener() {
                @Override
                public void onSwitchFront() {
                    // Read and cleared together, so each background period is judged only once; a
                    // front switch with no recorded background (0) does nothing.
                    long backgroundTime = mBackgroundTime;
                    mBackgroundTime = 0;
                    // 隐私授权前不出热启开屏
                    if (backgroundTime <= 0 || !PrivacyVersionHelper.isAuthorized()) {
                        return;
                    }
                    // Example: backgrounded at 10000 ms and back at 40000 ms gives a stay of
                    // 30000. With a 60000 ms interval no hot splash opens; with 20000 or exactly
                    // 30000 it does.
                    long stay = SystemClock.elapsedRealtime() - backgroundTime;
                    if (stay < QAdSplashConfigInstance.getHotLaunchIntervalMS()) {
                        QAdLog.i(TAG, "onSwitchFront, background " + stay + "ms, no hot splash");
                        return;
                    }
                    startHotSplash();
                }

                @Override
                public void onSwitchBackground() {
                    mBackgroundTime = SystemClock.elapsedRealtime();
                }
            };

    private void startHotSplash() {
        // Uses the application context, which is why the activity needs FLAG_ACTIVITY_NEW_TASK;
        // with no app context the hot splash is skipped.
        Context context = QADUtilsConfig.getAppContext();
        if (context == null) {
            return;
        }
        QAdLog.i(TAG, "startHotSplash");
        Intent intent = new Intent(context, QAdHotSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start is only logged, and the app continues without a hot splash.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            QAdLog.e(TAG, e, "startHotSplash");
        }
    }

    public IQADSplashTemplateConfig getConfig() {
        return mConfig;
    }

    /**
     * 在 activity 的 containerViewId 容器里选单并展示开屏。
     *
     * @param launchType          1 冷启动，2 热启动
     * @param isPermissionGranted 隐私授权前不请求网络，只用本地缓存的订单
     */
    public IQAdSplashCallback installAd(Activity activity, int containerViewId, int launchType,
                                        boolean isPermissionGranted) {
        SplashCallback callback = new SplashCallback();
        ViewGroup container = activity == null ? null : activity.findViewById(containerViewId);
        // Even without a container the caller gets a callback carrying will-show 0 and close 4, so
        // the page can follow one path. LiveData keeps the last value, so observers attached after
        // this method returns still receive both.
        if (container == null) {
            QAdLog.w(TAG, "installAd, container not found");
            callback.onSplashWillShow(0);
            callback.onSplashClose(4);
            return callback;
        }
        // A new selector is created per call. The network flag and the callback must be set before
        // executeQAdSplash, because selection reads both.
        QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, container);
        selector.setNetworkEnabled(isPermissionGranted);
        selector.setCallback(callback);
        selector.executeQAdSplash(launchType);
        return callback;
    }

    /**
     * Bridges the selector's direct calls to LiveData. postValue hands the value to the main
     * thread, and if several posts to the same LiveData land before that thread runs, only the
     * latest is delivered.
     */
    private static class SplashCallback implements IQAdSplashCallback, QAdSplashOrderSelector.ICallback {
        private final MutableLiveData<Integer> mWillShow = new MutableLiveData<>();
        private final MutableLiveData<Integer> mClose = new MutableLiveData<>();

        @Override
        public void observeWelcomePageWillShow(LifecycleOwner owner, Observer<Integer> observer) {
            mWillShow.observe(owner, observer);
        }

        @Override
        public void observeWelcomePageClose(LifecycleOwner owner, Observer<Integer> observer) {
            mClose.observe(owner, observer);
        }

        @Override
        public void onSplashWillShow(int splashType) {
            mWillShow.postValue(splashType);
        }

        @Override
        public void onSplashClose(int splashType) {
            mClose.postValue(splashType);
        }
    }
}
