package com.tencent.qqlive.qadsplash.template;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 开屏模板入口：宿主在启动时 init 配置，首页调用 installAd 把开屏装进指定容器。
 */
public class QAdSplashTemplateManager {
    private static final String TAG = "QAdSplashTemplateManager";
    public static final int LAUNCH_TYPE_COLD = 1;
    public static final int LAUNCH_TYPE_HOT = 2;

    private static final QAdSplashTemplateManager INSTANCE = new QAdSplashTemplateManager();

    private volatile IQADSplashTemplateConfig mConfig;

    public static QAdSplashTemplateManager getInstance() {
        return INSTANCE;
    }

    public void init(IQADSplashTemplateConfig config) {
        mConfig = config;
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
        if (container == null) {
            QAdLog.w(TAG, "installAd, container not found");
            callback.onSplashWillShow(0);
            callback.onSplashClose(4);
            return callback;
        }
        QAdSplashOrderSelector selector = new QAdSplashOrderSelector(activity, container);
        selector.setNetworkEnabled(isPermissionGranted);
        selector.setCallback(callback);
        selector.executeQAdSplash(launchType);
        return callback;
    }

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
