/*
 * Decorates the app's PB service as a lazily created singleton that forwards every call to the
 * real service and wraps listeners on each send. Each send creates a VBPBListener holding a weak
 * reference to the caller's listener and records the pair in a concurrent map. When the real
 * service calls back, the wrapper forwards only if the map entry and the weak reference still
 * point to the same listener, and then it removes the entry. Calls other than send, such as init,
 * cancel and interceptor registration, pass straight through.
 */
package com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBPackageInterceptor;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.pb.service.IVBPBService;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.raft.raftframework.RAApplicationContext;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VBPBServiceWrapper implements IVBPBService {

    private static final String TAG = "VBPBServiceWrapper";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * wrapper to other threads.
     */
    private static volatile IVBPBService sVBPBService = null;

    public static IVBPBService getInstance(){
        if(sVBPBService == null){
            synchronized (VBPBServiceWrapper.class){
                // Checked again under the class lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if(sVBPBService == null){
                    sVBPBService = new VBPBServiceWrapper();
                }
            }
        }
        return sVBPBService;
    }

    /**
     * A non-static inner class so its callbacks can reach the outer mVBPBListeners map. Keys use
     * identity equality because equals is not overridden, so each wrapper is its own entry.
     */
    private class VBPBListener<R extends Message, T extends Message> implements IVBPBListener<R, T> {

        /**
         * Weak so the wrapper itself does not keep the caller's listener reachable, while the map
         * value still holds it strongly until a callback removes the entry.
         */
        private WeakReference<IVBPBListener<R, T>> mBusinessListener;

        public VBPBListener(IVBPBListener<R, T> businessListener) {
            mBusinessListener = new WeakReference<IVBPBListener<R, T>>(businessListener);
        }

        @Override
        public void onFailure(int reqId, int errCode, R request, T response, Throwable cause) {
            IVBPBListener<R, T> businessListener = (IVBPBListener<R, T>) mVBPBListeners.get(this);
            IVBPBListener<R, T> weakLisener = mBusinessListener.get();
            // Forwards only when the map still has an entry for this wrapper and that entry is the
            // same object as the weak referent, so a missing entry or a cleared reference drops
            // the callback.
            if (businessListener != null && weakLisener == businessListener) {
                weakLisener.onFailure(reqId, errCode, request, response, cause);
            }
            // Removed whether or not the callback was forwarded, so each wrapper delivers at most
            // once and the map shrinks back after every reply.
            mVBPBListeners.remove(this);
            QQLiveLog.i(TAG, "onFailure businessListener:" + businessListener + " weakListener:" + weakLisener + " errorCode:" + errCode + " size:" + mVBPBListeners.size());
        }

        @Override
        public void onSuccess(int reqId, R request, T response) {
            IVBPBListener<R, T> businessListener = (IVBPBListener<R, T>) mVBPBListeners.get(this);
            IVBPBListener<R, T> weakLisener = mBusinessListener.get();
            if (businessListener != null && weakLisener == businessListener) {
                weakLisener.onSuccess(reqId, request, response);
            }
            mVBPBListeners.remove(this);
            QQLiveLog.i(TAG, "onSuccess businessListener:" + businessListener + " weakListener:" + weakLisener + " size:" + mVBPBListeners.size());
        }
    }

    private final IVBPBService mRealService;
    /**
     * Maps each per-send VBPBListener wrapper to the caller's listener it was built from, with
     * entries added in send and removed in the wrapper's own callbacks.
     */
    private final ConcurrentHashMap<IVBPBListener<? extends Message, ? extends Message>, IVBPBListener<? extends Message, ? extends Message>> mVBPBListeners = new ConcurrentHashMap<>();

    private VBPBServiceWrapper() {
        // Resolved once when the singleton is built, and every IVBPBService call delegates to this
        // instance.
        mRealService = RAApplicationContext.getGlobalContext().getService(IVBPBService.class);
    }

    @Override
    public void cancel(int reqId) {
        QQLiveLog.i(TAG, "cancel:" + reqId);
        mRealService.cancel(reqId);
    }

    @Override
    public void init(Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parseMap) {
        mRealService.init(parseMap);
    }

    @Override
    public boolean isRunning(int requestId) {
        return mRealService.isRunning(requestId);
    }

    @Override
    public boolean registInterceptor(IVBPBPackageInterceptor interceptor) {
        return mRealService.registInterceptor(interceptor);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> pbListener) {
        QQLiveLog.i(TAG, "send request listener:" + pbListener + " size:" + mVBPBListeners.size());
        VBPBListener<R, T> pbServiceListener = new VBPBListener<>(pbListener);
        // Registered before the real send so the entry already exists if the service calls back
        // synchronously from inside send.
        mVBPBListeners.put(pbServiceListener, pbListener);
        return mRealService.send(request, pbServiceListener);
    }

    @Override
    public boolean unregistInterceptor(IVBPBPackageInterceptor interceptor) {
        return mRealService.unregistInterceptor(interceptor);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> pbListener, Map<String, Object> extras) {
        QQLiveLog.i(TAG, "send request listener:" + pbListener + " size:" + mVBPBListeners.size());
        VBPBListener<R, T> pbServiceListener = new VBPBListener<>(pbListener);
        mVBPBListeners.put(pbServiceListener, pbListener);
        return mRealService.send(request, pbServiceListener, extras);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, String cgiCmd, String serviceCmd, IVBPBListener<R, T> pbListener, Map<String, Object> extras) {
        QQLiveLog.i(TAG, "send request listener:" + pbListener + " size:" + mVBPBListeners.size());
        VBPBListener<R, T> pbServiceListener = new VBPBListener<>(pbListener);
        mVBPBListeners.put(pbServiceListener, pbListener);
        return mRealService.send(request, cgiCmd, serviceCmd, pbServiceListener, extras);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, VBPBRequestConfig requestConfig, IVBPBListener<R, T> pbListener) {
        QQLiveLog.i(TAG, "send request listener:" + pbListener + " size:" + mVBPBListeners.size());
        VBPBListener<R, T> pbServiceListener = new VBPBListener<>(pbListener);
        mVBPBListeners.put(pbServiceListener, pbListener);
        return mRealService.send(request, requestConfig, pbServiceListener);
    }

    @Override
    public <R extends Message, T extends Message> int send(R request, String cgiCmd, String serviceCmd, VBPBRequestConfig requestConfig, IVBPBListener<R, T> pbListener) {
        QQLiveLog.i(TAG, "send request listener:" + pbListener + " size:" + mVBPBListeners.size());
        VBPBListener<R, T> pbServiceListener = new VBPBListener<>(pbListener);
        mVBPBListeners.put(pbServiceListener, pbListener);
        return mRealService.send(request, cgiCmd, serviceCmd, requestConfig, pbServiceListener);
    }

}
