/*
 * Swaps the process's cached activity manager instance for a dynamic proxy, so registered
 * listeners can observe, and optionally replace, calls made through it. The first listener
 * registration triggers a one-time hook. That hook reads the Singleton's mInstance, keeps the
 * original as the forwarding target, and writes the proxy back into the same field. Each proxied
 * call runs the before-callbacks, lets the first listener with a non-null result short-circuit the
 * real call, and reports the outcome to the after-callbacks in a finally block.
 */
package com.tencent.qqlive.modules.vb.stabilityguard.impl.anr.common;

import android.os.Build;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.SGLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统AMS的相关Hacker功能类。提供了对AMS获取，以及监听相关接口
 */
public class ActivityManagerHacker {
    private final static String TAG = "ActivityManagerHacker";
    private final static ActivityManagerHacker sInstance = new ActivityManagerHacker();

    /**
     * Copy-on-write, so the proxy can iterate on any calling thread while listeners are added or
     * removed; each loop sees a snapshot.
     */
    private List<AMSInvokeListener> amsInvokeListenerList = new CopyOnWriteArrayList<>();
    /**
     * The original, unproxied instance: it is both the proxy's forwarding target and what
     * getActivityManager returns, so calls made on it bypass the listeners.
     */
    private Object activityManagerObject;
    /**
     * Ensures the hook is attempted at most once; a failed attempt is not retried, and later calls
     * just return isHooked.
     */
    private final AtomicBoolean isInited = new AtomicBoolean();
    private boolean isHooked = false;

    public static ActivityManagerHacker get() {
        return sInstance;
    }

    /**
     * From API 26 the instance sits in ActivityManager.IActivityManagerSingleton. Any reflection
     * failure here propagates to hookActivityManager, which logs it.
     */
    private void hookAMSAfter26() throws Exception {
        Class<?> mActivityManagerClass = Class.forName("android.app.ActivityManager");
        Field mIActivityManagerSingletonField = mActivityManagerClass.getDeclaredField("IActivityManagerSingleton");
        mIActivityManagerSingletonField.setAccessible(true);
        Object mIActivityManagerSingletonObject = mIActivityManagerSingletonField.get(null);

        Class<?> mSingletonClass = Class.forName("android.util.Singleton");
        Field mInstanceField = mSingletonClass.getDeclaredField("mInstance");
        mInstanceField.setAccessible(true);
        // If mInstance is still unset this is null, and hookActivityManager then reports not
        // hooked.
        activityManagerObject = mInstanceField.get(mIActivityManagerSingletonObject);

        Class<?> mIActivityManagerClass = Class.forName("android.app.IActivityManager");
        InvocationHandler mInvocationHandler = new AMSInvocationHandler(activityManagerObject);
        Object mProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{mIActivityManagerClass}, mInvocationHandler);
        mInstanceField.set(mIActivityManagerSingletonObject, mProxy);
    }

    /**
     * Same wrap-and-replace as the API 26+ path, but the singleton lives in
     * ActivityManagerNative.gDefault.
     */
    private void hookAmsBefore26() throws Exception {
        Class<?> mActivityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        Field mGDefaultField = mActivityManagerNativeClass.getDeclaredField("gDefault");
        mGDefaultField.setAccessible(true);
        Object mGDefaultObject = mGDefaultField.get(null);

        Class<?> mSingletonClass = Class.forName("android.util.Singleton");
        Field mInstanceField = mSingletonClass.getDeclaredField("mInstance");
        mInstanceField.setAccessible(true);
        activityManagerObject = mInstanceField.get(mGDefaultObject);

        Class<?> mIActivityManagerClass = Class.forName("android.app.IActivityManager");
        InvocationHandler mInvocationHandler = new AMSInvocationHandler(activityManagerObject);
        Object mProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class[]{mIActivityManagerClass}, mInvocationHandler);
        mInstanceField.set(mGDefaultObject, mProxy);
    }

    public Object getActivityManager() {
        return activityManagerObject;
    }

    /**
     * The first call picks the path by SDK level (O is API 26). isHooked becomes true only when
     * the original instance was read as non-null.
     */
    public boolean hookActivityManager() {
        if (isInited.compareAndSet(false, true)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hookAMSAfter26();
                } else {
                    hookAmsBefore26();
                }
                isHooked = activityManagerObject != null;
            } catch (Exception e) {
                SGLogger.e(TAG, e);
            }
        }
        return isHooked;
    }

    /**
     * Synchronized with unregister. A listener already present is not added twice, and each
     * registration calls hookActivityManager, which acts only the first time.
     */
    public synchronized void registerAMSInvokeListener(AMSInvokeListener amsInvokeListener) {
        if (amsInvokeListener == null) {
            return;
        }

        if (!amsInvokeListenerList.contains(amsInvokeListener)) {
            amsInvokeListenerList.add(amsInvokeListener);
        }

        hookActivityManager();
    }

    public synchronized void unregisterAMSInvokeListener(AMSInvokeListener amsInvokeListener) {
        if (amsInvokeListener == null) {
            return;
        }
        amsInvokeListenerList.remove(amsInvokeListener);
    }

    private class AMSInvocationHandler implements InvocationHandler {
        private Object iamObject;

        public AMSInvocationHandler(Object object) {
            iamObject = object;
        }

        /**
         * One result object is shared by every listener, so a listener that mutates it changes
         * what later listeners see.
         */
        private void notifyAfterInvokeListeners(Object iamObject, Method method, Object[] args, Object fakeReturn, Throwable fakeException) {
            AMSInvokeResult amsInvokeResult = new AMSInvokeResult();
            amsInvokeResult.returnValue = fakeReturn;
            amsInvokeResult.exception = fakeException;
            for (AMSInvokeListener amsInvokeListener : amsInvokeListenerList) {
                amsInvokeListener.afterAMSInvoke(iamObject, method, args, amsInvokeResult);
            }
        }

        /**
         * Each before-callback is isolated: an Exception from one is logged and the rest still
         * run.
         */
        private void notifyBeforeInvokeListeners(Object iamObject, Method method, Object[] args) {
            for (AMSInvokeListener amsInvokeListener : amsInvokeListenerList) {
                try {
                    amsInvokeListener.beforeAMSInvoke(iamObject, method, args);
                } catch (Exception e) {
                    SGLogger.e(TAG, e);
                }
            }
        }

        @Override
        public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
            Throwable fakeException = null;
            Object fakeReturn = null;
            try {
                AMSInvokeResult amsInvokeResult = null;
                try {
                    // 通知监听器，AMS调用将要开始
                    notifyBeforeInvokeListeners(iamObject, method, args);
                    // 如果有监听器返回结果，则使用第一个返回结果的监听器的结果
                    for (AMSInvokeListener beforeInvokeListener : amsInvokeListenerList) {
                        amsInvokeResult = beforeInvokeListener.onAMSInvoke(iamObject, method, args);
                        if (amsInvokeResult != null) {
                            break;
                        }
                    }
                    if (amsInvokeResult != null) {
                        // 此时不调用AMS逻辑，当成是调用完AMS了。
                        fakeReturn = amsInvokeResult.returnValue;
                        fakeException = amsInvokeResult.exception;
                        if (fakeException != null) {
                            // The substituted exception is thrown as is. It skips the catch below
                            // unless it is itself an InvocationTargetException.
                            throw fakeException;
                        }
                    } else {
                        // 正常调用AMS逻辑，结束通知中不携带返回值
                        return method.invoke(iamObject, args);
                    }
                    return fakeReturn;
                } catch (InvocationTargetException e) {
                    fakeException = e;
                    if (e.getCause() != null) {
                        fakeException = e.getCause();
                        throw e.getCause();
                    }
                    throw e;
                }
            } finally {
                notifyAfterInvokeListeners(iamObject, method, args, fakeReturn, fakeException);
            }
        }


    }


}
