/*
 * Entry point for sending JCE requests, held as a lazily built singleton that owns one task
 * manager and one security-verify manager for the process. Both send overloads go through
 * sendRequest, which first validates the request and, if it is unusable, reports the failure
 * straight to the listener. A valid request is wrapped in a VBJCETask together with a new package
 * object, the shared network implementation and both managers, and the task manager runs it and
 * supplies the returned id. cancel and isRunning look tasks up in that same manager by id.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEBaseListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEExtendListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.export.VBJCEResponse;
import com.tencent.qqlive.modules.vb.jce.export.VBJCESecurityVerifyListener;

import java.lang.ref.WeakReference;

public class VBJCESender {

    private VBJCETaskManager mTaskManager;
    private VBJCESecurityVerifyManager mSecurityVerifyManager;

    private VBJCESender() {
        mSecurityVerifyManager = new VBJCESecurityVerifyManager();
        mTaskManager = new VBJCETaskManager();
    }

    private static class JCESenderHolder {
        private static VBJCESender sInstance = new VBJCESender();
    }

    public static VBJCESender getInstance() {
        return JCESenderHolder.sInstance;
    }

    private void logi(String info) {
        VBJCELog.i("NXNetwork_JCE_Sender", info);
    }

    /**
     * 取消指定id的任务
     *
     * @param requestId 请求的id
     */
    public void cancel(int requestId) {
        mTaskManager.cancel(requestId);
    }

    /**
     * 根据请求获取cmdId
     *
     * @param request 请求体
     * @return 返回cmdId
     */
    public int getCmdId(VBJCERequest request) {
        return VBJCECmdAssist.getCmdId(request);
    }

    /**
     * Returns true when the request or its inner struct is null, after notifying the listener of
     * failure with error code -863; the caller must then stop. Extended listeners get a response
     * carrying the code and exception, plain listeners get the id, code and exception; a listener
     * of any other type is not notified, yet true is still returned.
     */
    protected <R extends JceStruct, T extends JceStruct> boolean isParamsIllegal(VBJCERequest<R> request,
                                                                                 IVBJCEBaseListener<R, T> listener) {
        WeakReference<IVBJCEBaseListener<R, T>> listenerWeakReference = new WeakReference<>(listener);
        if (request == null || request.getRequest() == null) {
            IVBJCEBaseListener<R, T> l = listenerWeakReference.get();
            if (l != null) {
                int requestId = -1;
                if (request != null) {
                    // A request id of 0 is replaced by -1 on the request itself, so the failure
                    // callback and sendRequest's return value both carry -1 instead of 0.
                    if (request.getRequestId() == 0) {
                        request.setRequestId(-1);
                    }
                    requestId = request.getRequestId();
                }
                IllegalArgumentException exception = new IllegalArgumentException("request can not be null");
                if (l instanceof IVBJCEExtendListener) {
                    VBJCEResponse<R> response = new VBJCEResponse<>();
                    response.setErrorCode(-863);
                    response.setThrowable(exception);
                    ((IVBJCEExtendListener) l).onFailure(request, response);
                } else if (l instanceof IVBJCEListener) {
                    ((IVBJCEListener) l).onFailure(requestId, -863, request, exception);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false both for an unknown id and for a task the manager knows but reports as not
     * running.
     */
    public boolean isRunning(int requestId) {
        VBJCETask task = mTaskManager.getTask(requestId);
        if (task == null) {
            logi("isRunning() request id:" + requestId + " task not exists");
            return false;
        }
        return task.isRunning();
    }


    /**
     * 注册安全验证回调
     *
     * @param listener 安全验证回调
     * @return 注册是否成功
     */
    public boolean registerSecurityVerifyListener(VBJCESecurityVerifyListener listener) {
        return mSecurityVerifyManager.registerSecurityVerifyListener(listener);
    }

    /**
     * 发送请求
     *
     * @param request  JCE请求体
     * @param listener 回调接口
     * @param <R>      请求Jce struct
     * @param <T>      返回Jce struct
     * @return 返回request id用于取消请求
     * @deprecated 接着使用，只是需要使用新的接口类
     */
    @Deprecated
    public <R extends JceStruct, T extends JceStruct> int send(VBJCERequest<R> request, IVBJCEListener<R, T> listener) {
        return sendRequest(request, listener);
    }

    public <R extends JceStruct, T extends JceStruct> int send(VBJCERequest<R> request, IVBJCEExtendListener<R, T> listener) {
        return sendRequest(request, listener);
    }

    protected <R extends JceStruct, T extends JceStruct> int sendRequest(VBJCERequest<R> request,
                                                                         IVBJCEBaseListener<R, T> listener) {
        if (isParamsIllegal(request, listener)) {
            // Returns the request's own id, which isParamsIllegal may have changed from 0 to -1,
            // or -1 when there is no request at all.
            return request != null ? request.getRequestId() : -1;
        }
        // A new package object is built for each send, so tasks do not share packing state.
        VBJCEPackageImpl<R, T> psPackage = new VBJCEPackageImpl<>();
        VBJCETask<R, T> task = new VBJCETask<>(request, psPackage, VBJCENetwork.sNetworkImpl, listener,
                mTaskManager, mSecurityVerifyManager);
        return mTaskManager.execute(task);
    }

    /**
     * 取消安全验证回调
     *
     * @param listener 安全验证回调
     * @return 取消注册是否成功
     */
    public boolean unregisterSecurityVerifyListener(VBJCESecurityVerifyListener listener) {
        return mSecurityVerifyManager.unregisterSecurityVerifyListener(listener);
    }


}
