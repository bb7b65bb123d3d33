/*
 * Watches activity manager calls and reports an error whenever getContentProvider is requested
 * with a stable connection while ProviderConfig.isUnstable() is true. start registers the
 * singleton with ActivityManagerHacker and stop removes it. beforeAMSInvoke filters by method name
 * and hands the arguments to onGetContentProvider. The other two callbacks fall through to the
 * dispatcher defaults.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.provider.ProviderConfig;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.ErrorReporter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc: 上报ContentProvider的stable调用
 **/
public class ProviderStableReporter implements AMSInvokeListener {
    private static final String TAG = "ProviderStableReporter";
    public static final String METHOD_NAME_GET_CONTENT_PROVIDER = "getContentProvider";
    private static ProviderStableReporter instance;
    private AtomicBoolean hasStart = new AtomicBoolean(false);
    /**
     * Authorities whose stable calls are not reported; the constructor seeds it with settings.
     */
    private ArrayList<String> ignoreProviderAuthList = new ArrayList<>();

    public static ProviderStableReporter get() {
        if (instance == null) {
            synchronized (ProviderStableReporter.class) {
                if (instance == null) {
                    instance = new ProviderStableReporter();
                }
            }
        }
        return instance;
    }

    private ProviderStableReporter() {
        // 默认忽略的ContentProvider auth列表
        ignoreProviderAuthList.add("settings");
    }

    private void onGetContentProvider(Object[] args) {

        if (!ProviderConfig.isUnstable()) {
            return;
        }

        if ((args == null) || (args.length == 0)) {
            return;
        }

        try {

            // Stays unknown when the authority argument is not a String, so a stable call is still
            // reported, just without a name.
            String auth = "unknown";

            // The authority is taken from the third-from-last argument and the stable flag from
            // the last; any exception while reading them, such as from too few arguments, is only
            // logged.
            if (args[args.length - 3] instanceof String) {

                auth = (String) args[args.length - 3];

                if (ignoreProviderAuthList.contains(auth)) {
                    return;
                }
            }

            // Example: arguments ending in "com.example.data", x, true report a
            // ProviderStableException with message "Provider stable call, Content auth :
            // com.example.data"; a false flag reports nothing.
            if (args[args.length - 1] instanceof Boolean) {
                boolean stable = (Boolean) args[args.length - 1];
                if (stable) {
                    Exception e = new ProviderStableException(auth);
                    ErrorReporter.reportError(e);
                    return;
                }
            }
        } catch (Exception e) {
            SGLogger.e(TAG, e);
        }
    }

    public static class ProviderStableException extends Exception {
        public ProviderStableException(String auth) {
            super("Provider stable call, Content auth : " + auth);
        }
    }

    @Override
    public AMSInvokeResult onAMSInvoke(Object o, Method method, Object[] objects) {
        return AMSInvokeDispatcher.defaultOnAMSInvoke(this, o, method, objects);
    }

    @Override
    public void beforeAMSInvoke(Object o, Method method, Object[] objects) {
        if (TextUtils.equals(method.getName(), METHOD_NAME_GET_CONTENT_PROVIDER)) {
            onGetContentProvider(objects);
        }
    }

    @Override
    public void afterAMSInvoke(Object o, Method method, Object[] objects, AMSInvokeResult amsInvokeResult) {
        AMSInvokeDispatcher.defaultAfterAMSInvoke(this, o, method, objects, amsInvokeResult);
    }

    public void start() {
        if (this.hasStart.get()) {
            return;
        }
        // compareAndSet lets only one of several concurrent start calls register the listener.
        if (this.hasStart.compareAndSet(false, true)) {
            ActivityManagerHacker.get().registerAMSInvokeListener(this);
        }
    }

    public void stop() {
        if (!this.hasStart.get()) {
            return;
        }
        // Likewise, only one of several concurrent stop calls unregisters it.
        if (this.hasStart.compareAndSet(true, false)) {
            ActivityManagerHacker.get().unregisterAMSInvokeListener(this);
        }
    }
}
