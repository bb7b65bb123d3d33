/*
 * Runs one JCE request from the queue to the listener callback. The manager submits the task to an
 * executor. run() packages the request and sends it to the network layer with the task itself as
 * the listener, and onRequestFinish() unpackages the reply into a VBJCEResponse. Every outcome
 * (cancellation, missing cmd id, packaging failure, network error or business result) ends in
 * onBusiCallback, which marks the task Done, records total time, calls the weakly held listener,
 * starts security verification and reports. The volatile mState is shared between cancel() and
 * both worker paths, and those paths recheck it between steps.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEBaseListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEExtendListener;
import com.tencent.qqlive.modules.vb.jce.export.IVBJCEListener;
import com.tencent.qqlive.modules.vb.jce.export.VBJCEReportInfo;
import com.tencent.qqlive.modules.vb.jce.export.VBJCERequest;
import com.tencent.qqlive.modules.vb.jce.export.VBJCEResponse;
import com.tencent.qqlive.modules.vb.jce.export.VBJCESceurityCallBackInfo;
import com.tencent.qqlive.ona.protocol.jce.ResponseHead;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * R is the request struct type the task packages, and T is the response struct type expected back
 * from unpackaging.
 */
class VBJCETask<R extends JceStruct, T extends JceStruct> implements Runnable, IVBJCENetworkListener {

    /**
     * Held weakly so a pending task does not keep the caller's listener alive; once it is cleared,
     * onBusiCallback skips the callback, the security verification and report().
     */
    private WeakReference<IVBJCEBaseListener<R, T>> mJCEListener;

    int mCmdId;
    private IVBJCENetwork mNetworkImpl;

    private IVBJCEPackage<R, T> mPackageImpl;
    VBJCERequest<R> mRequest;
    int mRequestId;
    private String mRequestTag;
    /**
     * Taken at construction; onBusiCallback measures total time from it, so a task created at 1000
     * and called back at 1300 records 300.
     */
    private long mRequestStartTimeStamp;
    /**
     * Starts as Running; cancel() sets Canceled and onBusiCallback sets Done. It is volatile so
     * that a cancel() from another thread is seen by run() and onRequestFinish().
     */
    private volatile VBJCETaskState mState;
    private IVBJCETaskListener mTaskListener;
    private VBJCESecurityVerifyManager mSecurityVerifyManager;
    /**
     * Also taken at construction; run() subtracts it from the current time to record how long the
     * task waited before the executor started it.
     */
    long mQueueUpTimeStamp;


    VBJCETask(final VBJCERequest<R> request, final IVBJCEPackage<R, T> packageImpl,
              final IVBJCENetwork networkImpl,
              final IVBJCEBaseListener<R, T> jceListener,
              final IVBJCETaskListener taskListener, VBJCESecurityVerifyManager securityVerifyManager) {
        mSecurityVerifyManager = securityVerifyManager;
        mRequestStartTimeStamp = VBJCEConfig.getTimeStamp();
        mJCEListener = new WeakReference<>(jceListener);
        mState = VBJCETaskState.Running;
        mTaskListener = taskListener;
        mPackageImpl = packageImpl;
        mNetworkImpl = networkImpl;
        mRequest = request;
        // The cmd id is resolved once here and written back into the request; a negative value is
        // not rejected until run(), which then fails the request without packaging it.
        mCmdId = VBJCECmdAssist.getCmdId(mRequest);
        mRequest.setCmdId(mCmdId);
        // The id may still be 0 here; in that case the manager assigns one through setRequestId
        // before the task is executed.
        setRequestId(mRequest.getRequestId());
        mQueueUpTimeStamp = VBJCEConfig.getTimeStamp();
    }


    /**
     * Builds the mark sent with the network request: cmd id 123 with scene "home" gives
     * "123/home", and a null or empty scene gives just "123".
     */
    private String getRequestMark() {
        return TextUtils.isEmpty(mRequest.getScene()) ? mRequest.getCmdId() + "" : mRequest.getCmdId() + "/" + mRequest.getScene();
    }

    private boolean isCanceled() {
        return mState == VBJCETaskState.Canceled;
    }

    /**
     * mRequestTag is only set in run(), so messages logged before run() starts carry no prefix.
     */
    private void loge(String msg) {
        VBJCELog.e("NXNetwork_JCE_Task", (mRequestTag == null ? "" : mRequestTag) + msg);
    }

    private void logi(String msg) {
        VBJCELog.d("NXNetwork_JCE_Task", (mRequestTag == null ? "" : mRequestTag) + msg);
    }

    private void onBusiCallback(VBJCERequest<R> request, VBJCEResponse<T> busiResponse) {
        onBusiCallback(request, busiResponse, null);
    }

    private void onBusiCallback(VBJCERequest<R> request,
                                VBJCEResponse<T> busiResponse, VBJCENetworkResponse networkResponse) {
        // Set first so that isRunning() already returns false while the listener callback runs.
        mState = VBJCETaskState.Done;
        long timeStamp = VBJCEConfig.getTimeStamp();
        long timeSpent = timeStamp - mRequestStartTimeStamp;
        VBJCEReportManager.getInstance().setTotalTimeStamp(mRequestId, mRequestStartTimeStamp, timeStamp);
        VBJCEReportManager.getInstance().setTotalTimeSpent(mRequestId, timeSpent);

        IVBJCEBaseListener<R, T> jceListener = mJCEListener.get();
        if (jceListener != null) {
            ResponseHead responseHead = busiResponse.getResponseHead();
            int errorCode = busiResponse.getErrorCode();
            VBJCESceurityCallBackInfo info = new VBJCESceurityCallBackInfo();
            info.setCmdId(mRequest.getCmdId());
            info.setErrorCode(errorCode);
            info.setRequest(mRequest.getRequest());
            info.setResponseHead(responseHead);

            // The security info is attached to the request before the listener is called, so a
            // listener can read it from the request it receives.
            mRequest.setSecurityInfo(info);
            // Only code 0 counts as success; any other value, including the negative codes this
            // class sets itself, goes to onFailure.
            boolean resultCodeValidate = isResultCodeValidate(errorCode);
            if (resultCodeValidate) {
                logi("onBusiCallback() call listener onSuccess()");
                onSuccessCallback(request, busiResponse, jceListener);
            } else {
                logi("onBusiCallback() call listener onFailure()");
                onFailureCallback(request, busiResponse, jceListener);
            }
            // canceled requests do not trigger security verification
            if (errorCode != -200001) {
                mSecurityVerifyManager.notifySecurityVerify(info);
            }
        } else {
            logi("onBusiCallback() call listener, weakreference listener is released");
            return;
        }
        // Reached only after a listener was called, because the released-listener branch returns
        // first.
        report(networkResponse);
    }

    private boolean isResultCodeValidate(int resultCode) {
        return resultCode == 0;
    }

    /**
     * Builds the failure response for a canceled task. The code -200001 goes both into the stored
     * report info and into the response, so onBusiCallback calls onFailure and skips security
     * verification.
     */
    private void onRequestCanceled(final ResponseHead responseHead, VBJCENetworkResponse networkResponse) {
        VBJCEReportInfo reportInfo = VBJCEReportManager.getInstance().getReportInfo(mRequestId);
        if (reportInfo != null) {
            reportInfo.setErrorCode(-200001);
        }
        logi("onRequestCanceled() call listener onFailure()");
        VBJCEResponse<T> busiResponse = new VBJCEResponse<>();
        busiResponse.setErrorCode(-200001);
        busiResponse.setResponseHead(responseHead);

        RuntimeException ex = new RuntimeException("请求已被取消");
        busiResponse.setThrowable(ex);
        onBusiCallback(mRequest, busiResponse, networkResponse);
    }

    private void statQueueUpTimeSpent() {
        long timeSpent = VBJCEConfig.getTimeStamp() - mQueueUpTimeStamp;
        VBJCEReportManager.getInstance().setQueueUpTimeSpent(mRequestId, timeSpent);
    }

    /**
     * Repeated calls are ignored. The state flips before the network is told, so any later check
     * in run() or onRequestFinish() takes the canceled path.
     */
    void cancel() {
        if (mState == VBJCETaskState.Canceled) {
            logi("cancel(), task has been canceled");
            return;
        }
        logi("cancel() task :" + mRequestId);
        mState = VBJCETaskState.Canceled;
        mNetworkImpl.cancel(mRequestId);
    }

    /**
     * Only the Running state returns true; Done and Canceled both return false.
     */
    public boolean isRunning() {
        logi("isRunning() " + mState.toString());
        if (mState == VBJCETaskState.Done) {
            return false;
        }
        if (mState == VBJCETaskState.Canceled) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches on listener type, checking IVBJCEExtendListener first, so a listener implementing
     * both interfaces gets only the whole-response form. A listener implementing neither interface
     * gets no call.
     */
    protected void onFailureCallback(VBJCERequest<R> request, VBJCEResponse<T> busiResponse,
                                     IVBJCEBaseListener<R, T> listener) {
        if (listener instanceof IVBJCEExtendListener) {
            IVBJCEExtendListener<R, T> extendListener
                    = (IVBJCEExtendListener<R, T>) listener;
            extendListener.onFailure(request, busiResponse);
        } else if (listener instanceof IVBJCEListener) {
            IVBJCEListener<R, T> extendListener
                    = (IVBJCEListener<R, T>) listener;
            int errorCode = busiResponse.getErrorCode();
            Throwable throwable = busiResponse.getThrowable();
            extendListener.onFailure(mRequestId, errorCode, mRequest, throwable);
        }
    }

    @Override
    public void onRequestFinish(VBJCENetworkError networkError, VBJCENetworkResponse networkResponse) {
        logi("onRequestFinish()");
        // A task canceled while the request was in flight is reported as canceled with an empty
        // head, whatever the network returned.
        if (isCanceled()) {
            logi("onRequestFinish() task is canceled");
            onRequestCanceled(new ResponseHead(), networkResponse);
            return;
        }

        // A null networkError counts as code 0, which means network success.
        int networkResultCode = 0;
        if (null != networkError) {
            networkResultCode = networkError.getErrorCode();
            logi("onRequestFinish() " + "resultCode:" + networkResultCode);
        }
        boolean isSuccess = isResultCodeValidate(networkResultCode);
        if (!isSuccess) {
            Throwable exception = null;
            String errMsg = "";
            String errType = "";
            if (null != networkError) {
                exception = networkError.getThrowable();
                errMsg = networkError.getErrorDesc();
                errType = networkError.getErrorCodeType();
            }
            loge("onRequestFinish() " + "response err code: " + networkResultCode + ",type:" + errType
                    + " ,err message: " + errMsg);
            VBJCEResponse<T> busiResponse = new VBJCEResponse<>();
            busiResponse.setErrorCode(networkResultCode);
            busiResponse.setThrowable(exception);
            busiResponse.setErrorCodeType(errType);
            onBusiCallback(mRequest, busiResponse, networkResponse);
            return;
        }

        byte[] responseBytes = networkResponse.getResponseBytes();
        // If unpackaging returns null, the code stays 0 and the struct and head stay null, so the
        // listener gets onSuccess with a null struct.
        VBJCEUnPackageStructResult<T> unpackageResult = mPackageImpl.unpackageResponse(responseBytes);

        T response = null;
        ResponseHead responseHead = null;
        if (null != unpackageResult) {
            response = unpackageResult.getResponse();
            responseHead = unpackageResult.getResponseHeader();
        }
        String errorType = "";
        Throwable throwable = null;
        int businessResultCode = 0;
        if (null != unpackageResult) {
            businessResultCode = unpackageResult.getResultCode();
            throwable = unpackageResult.getThrowable();
            errorType = unpackageResult.getErrorCodeType();

            logi("onRequestFinish() " + "unpackage err code: " + businessResultCode + ",type:" + errorType);

            // Non-zero business codes are stored in the report info even if the outcome later
            // turns into a cancellation below.
            if (businessResultCode != 0) {
                VBJCEReportManager.getInstance().setBusinessErrCode(mRequestId, businessResultCode);
                VBJCEReportManager.getInstance().setBusinessErrType(mRequestId, errorType);
            }
        }
        // Checked again because cancel() may arrive while the reply is being unpackaged; the
        // unpacked head is kept in the canceled response.
        if (isCanceled()) {
            logi("onRequestFinish() response task is canceled");
            onRequestCanceled(responseHead, networkResponse);
            return;
        }
        // Business code 0 leads to onSuccess and any other code to onFailure, both through
        // onBusiCallback.
        VBJCEResponse<T> busiResponse = new VBJCEResponse<>();
        busiResponse.setErrorCode(businessResultCode);
        busiResponse.setResponseHead(responseHead);
        busiResponse.setThrowable(throwable);
        busiResponse.setResponseStruct(response);
        busiResponse.setErrorCodeType(errorType);
        onBusiCallback(mRequest, busiResponse, networkResponse);
    }

    /**
     * Mirrors onFailureCallback; the plain IVBJCEListener receives only the unpacked struct, which
     * may be null.
     */
    protected void onSuccessCallback(VBJCERequest<R> request,
                                     VBJCEResponse<T> busiResponse, IVBJCEBaseListener<R, T> listener) {
        if (listener instanceof IVBJCEExtendListener) {
            IVBJCEExtendListener<R, T> extendListener
                    = (IVBJCEExtendListener<R, T>) listener;
            extendListener.onSuccess(request, busiResponse);
        } else if (listener instanceof IVBJCEListener) {
            IVBJCEListener<R, T> extendListener
                    = (IVBJCEListener<R, T>) listener;
            T responseStruct = busiResponse.getResponseStruct();
            extendListener.onSuccess(mRequestId, mRequest, responseStruct);
        }
    }

    /**
     * Needs the report info registered by the manager's onTaskBegin; without it nothing is
     * reported, but the task is still finished. The network and transport details may be null, for
     * example when no network response is passed.
     */
    void report(VBJCENetworkResponse networkResponse) {
        VBJCEReportInfo report = VBJCEReportManager.getInstance().getReportInfo(mRequestId);
        if (report == null) {
            logi("report() report info is null");
            mTaskListener.onTaskFinish(mRequestId);
            return;
        }

        VBJCENetworkReportInfo networkReport = null;
        VBJCETransportReportInfo transportReport = null;
        if (null != networkResponse) {
            networkReport = networkResponse.getNetworkReportInfo();
            transportReport = networkResponse.getTransportReportInfo();
        } else {
            logi("report() network response is null");
        }

        VBJCEReport.report(report, networkReport, transportReport);
        mTaskListener.onTaskFinish(mRequestId);
    }

    @Override
    public void run() {
        // Queue-up time is recorded before any early return, so canceled and failed tasks also
        // report their wait.
        statQueueUpTimeSpent();
        // From here on, log lines carry the tag registered for this request id.
        mRequestTag = VBJCELog.getLogTag(mRequestId);
        logi("run()");
        // Canceled before packaging, so nothing is sent to the network.
        if (isCanceled()) {
            logi("run() request task is canceled");
            onRequestCanceled(new ResponseHead(), new VBJCENetworkResponse());
            return;
        }
        logi("run() cmdId is " + mCmdId);
        if (mCmdId < 0) {
            logi("run() cmdId < 0");
            VBJCEResponse<T> busiResponse = new VBJCEResponse<>();
            busiResponse.setErrorCode(-864);
            busiResponse.setErrorCodeType("0010");
            busiResponse.setThrowable(new RuntimeException("find Jce cmdId fail"));
            VBJCEReportManager.getInstance().setErrorCode(mRequestId, -864);
            onBusiCallback(mRequest, busiResponse);
            // report() already finished the task when the listener was still alive.
            if (mJCEListener.get() == null) {
                mTaskListener.onTaskFinish(mRequestId);
            }
            return;
        }

        VBJCEPackageStructResult packageResult = null;
        // A packaging exception becomes a -863 failure; a null result is not treated as an error
        // and leads to a network request without bytes.
        try {
            packageResult = mPackageImpl.packageRequest(mRequestId, mRequest);
            if (packageResult != null) {
                mRequest.setRequestHead(packageResult.getRequestHead());
            }
        } catch (Exception e) {
            loge("run() package fail, ", e);
            VBJCEResponse<T> busiResponse = new VBJCEResponse<>();
            busiResponse.setErrorCode(-863);
            busiResponse.setErrorCodeType("0010");
            busiResponse.setThrowable(e);
            onBusiCallback(mRequest, busiResponse);
            return;
        }

        // Rechecked because cancel() may have arrived while the request was being packaged.
        if (isCanceled()) {
            logi("run() request task is canceled");
            onRequestCanceled(new ResponseHead(), new VBJCENetworkResponse());
            return;
        }
        logi("run() send request to network service");

        VBJCENetworkRequest networkRequest = new VBJCENetworkRequest();
        if (packageResult != null) {
            networkRequest.setRequestBytes(packageResult.getPackageByte());
        }
        networkRequest.setCmd(mRequest.getCmdId() + "");
        networkRequest.setRequestMark(getRequestMark());
        networkRequest.setRequestId(mRequestId);
        networkRequest.setTryUseCellularNetwork(mRequest.isTryUseCellularNetwork());
        networkRequest.setProtocolType(mRequest.getProtocolType());
        // Produces a tag such as "[SomeRequest#123]" from the request struct's simple class name
        // and the cmd id.
        networkRequest.setTag("[" + mRequest.getRequest().getClass().getSimpleName() + "#" + mRequest.getCmdId() + "]");
        HashMap<String, String> extras = new HashMap<>();
        extras.put("JceGodId", mRequest.getCmdId() + "");
        // The task passes itself as the network listener, so the reply arrives in
        // onRequestFinish().
        mNetworkImpl.sendRequest(networkRequest, this, extras);
    }

    /**
     * Keeps the task's id and the request's id equal; the manager calls this when the task arrives
     * with id 0.
     */
    void setRequestId(int requestId) {
        mRequestId = requestId;
        mRequest.setRequestId(requestId);
    }

    private void loge(String msg, Exception e) {
        VBJCELog.e("NXNetwork_JCE_Task", (mRequestTag == null ? "" : mRequestTag) + msg, e);
    }
}
