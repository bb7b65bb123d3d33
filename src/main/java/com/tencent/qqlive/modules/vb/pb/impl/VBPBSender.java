/*
 * Sends Wire protobuf requests as HTTP POSTs over OkHttp and delivers decoded replies to an
 * IVBPBListener. send assigns an id, resolves callee and func, runs the body through the
 * interceptors, adds the common heads once init has run, and starts an Attempt. Each Attempt's
 * callback either decodes the reply with the adapter init registered for the request class, or
 * asks the retry hook whether to schedule a new Attempt on the shared timer. mRunningCalls and
 * mPendingRetries, keyed by request id, are what isRunning and cancel act on.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBPackageInterceptor;
import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryRequestParams;
import com.tencent.qqlive.modules.vb.pb.export.VBPBAutoRetryStrategy;
import com.tencent.qqlive.modules.vb.pb.export.VBPBReportInfo;
import com.tencent.qqlive.modules.vb.pb.export.VBPBRequestConfig;
import com.tencent.qqlive.modules.vb.transportservice.impl.VBTransportHttpClient;
import com.tencent.qqlive.modules.vb.wrapperloginservice.PBHeaderRecorder;
import com.tencent.spp_rpc.bazel.RefreshTokenResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * pb 请求发送：请求编码后以 trpc 接口路径 POST 给后台，回包按 init 登记的解析器解码后回调
 */
public class VBPBSender {
    private static final String TAG = "VBPBSender";
    /** 后台地址；传输层的代理设置把它指向实际的后台 */
    static final String SERVER_URL = "https://pb.backend.invalid";
    private static final MediaType PB_MEDIA_TYPE = MediaType.parse("application/x-protobuf");

    public static final int ERROR_CODE_NO_INTERFACE = -1;
    public static final int ERROR_CODE_NO_PARSER = -2;
    /** In the app's retry range (-830, -800), as the JCE transport's network error. */
    public static final int ERROR_CODE_NETWORK = -821;
    public static final int ERROR_CODE_DECODE = -4;
    /**
     * Used instead of the network code when the call was canceled; such failures never reach the
     * retry hook.
     */
    public static final int ERROR_CODE_CANCELED = -5;

    private final AtomicInteger mRequestId = new AtomicInteger(0);
    /**
     * Keyed by the request's exact runtime class, so each request class needs its own entry.
     */
    private final Map<Class<? extends Message>, ProtoAdapter<? extends Message>> mParseMap = new ConcurrentHashMap<>();
    /**
     * Holds only the current attempt's call per id; removed when its callback runs or on cancel.
     */
    private final Map<Integer, Call> mRunningCalls = new ConcurrentHashMap<>();
    /**
     * Retries waiting on the timer; each task removes itself before running, which lets cancel win
     * a race with it.
     */
    private final ConcurrentHashMap<Integer, TimerTask> mPendingRetries = new ConcurrentHashMap<>();
    /**
     * Copy-on-write so send and handleResponse can iterate while others register; interceptors
     * apply in registration order.
     */
    private final List<IVBPBPackageInterceptor> mInterceptors = new CopyOnWriteArrayList<>();
    private volatile OkHttpClient mClient;
    private static final Timer sRetryTimer = new Timer("VBPBRetry", true);

    public static VBPBSender getInstance() {
        return Holder.INSTANCE;
    }

    private VBPBSender() {
    }

    /**
     * Adds to and overrides earlier entries for the same class; a null map is ignored, and it may
     * be called repeatedly.
     */
    public void init(Map<Class<? extends Message>, ProtoAdapter<? extends Message>> parseMap) {
        if (parseMap != null) {
            mParseMap.putAll(parseMap);
        }
    }

    /**
     * Returns false for null or for an interceptor already in the list.
     */
    public boolean registInterceptor(IVBPBPackageInterceptor interceptor) {
        return interceptor != null && !mInterceptors.contains(interceptor) && mInterceptors.add(interceptor);
    }

    public boolean unregistInterceptor(IVBPBPackageInterceptor interceptor) {
        return mInterceptors.remove(interceptor);
    }

    /**
     * True only while a call is in flight; a retry still waiting on the timer counts as not
     * running.
     */
    public boolean isRunning(int requestId) {
        return mRunningCalls.containsKey(requestId);
    }

    /**
     * Drops a pending retry first, then cancels the live call, whose onFailure then gives the
     * listener ERROR_CODE_CANCELED without retrying. Unknown ids do nothing.
     */
    public void cancel(int requestId) {
        TimerTask retry = mPendingRetries.remove(requestId);
        if (retry != null) {
            retry.cancel();
        }
        Call call = mRunningCalls.remove(requestId);
        if (call != null) {
            call.cancel();
        }
    }

    public <R extends Message, T extends Message> int send(R request, IVBPBListener<R, T> listener) {
        return send(request, null, null, null, null, listener);
    }

    public <R extends Message, T extends Message> int send(R request, String callee, String func,
            VBPBRequestConfig requestConfig, Map<String, Object> extras, IVBPBListener<R, T> listener) {
        // Taken before validation, so even a rejected request gets a fresh id that its failure
        // callback carries.
        final int requestId = mRequestId.incrementAndGet();
        // Without a func the registry supplies both callee and func, replacing any callee passed
        // in; an unregistered class yields null for both and fails below.
        if (TextUtils.isEmpty(func)) {
            callee = VBPBServiceInterfaceInfoManager.getCallee(request);
            func = VBPBServiceInterfaceInfoManager.getFunc(request);
        }
        if (request == null || TextUtils.isEmpty(func)) {
            VBPBLog.e(TAG, "send fail, no interface for request:" + request);
            notifyFailure(requestId, ERROR_CODE_NO_INTERFACE, request, listener,
                    new IllegalArgumentException("no interface for request"));
            return requestId;
        }
        if (requestConfig != null && VBPBInitTask.isInited()) {
            requestConfig = VBPBConfig.onInterceptRequestConfig(callee, requestConfig);
        }

        byte[] body = request.encode();
        for (IVBPBPackageInterceptor interceptor : mInterceptors) {
            body = interceptor.onPackageBusiData(body, requestId, func, request);
        }
        // A leading slash is ensured, so func "Svc/Get" and "/Svc/Get" both post to SERVER_URL +
        // "/Svc/Get".
        Request.Builder builder = new Request.Builder()
                .url(SERVER_URL + (func.startsWith("/") ? func : "/" + func))
                .post(RequestBody.create(PB_MEDIA_TYPE, body))
                .header("trpc-func", func)
                .header("trpc-request-id", String.valueOf(requestId));
        if (callee != null) {
            builder.header("trpc-callee", callee);
        }
        // Common heads are added only after init; addHead drops null values, so absent fields are
        // omitted.
        if (VBPBInitTask.isInited()) {
            addHead(builder, "guid", VBPBConfig.getGuid());
            addHead(builder, "qimei", VBPBConfig.getQIMEI());
            addHead(builder, "appid", String.valueOf(VBPBConfig.getQmfAppId()));
            addHead(builder, "openid", String.valueOf(VBPBConfig.getOpenId()));
            addHead(builder, "vn_version", String.valueOf(VBPBConfig.getVNVersion()));
            addHead(builder, "wx_appid", VBPBConfig.getWxAppId());
            addHead(builder, "env_info", encodeHead(VBPBConfig.getEnvInfo()));
            addHead(builder, "user_status", encodeHead(VBPBConfig.getUserStatusInfo()));
            addHead(builder, "refresh_token", encodeHead(VBPBConfig.getRefreshTokenRequest()));
            // The login's accounts, as the wrapper login service records them on each login.
            addHead(builder, "login_info", PBHeaderRecorder.readPbHeaderJSON());
            // Added last, and header() replaces earlier values of the same name, so an extra head
            // overrides a common one.
            for (Map.Entry<String, String> en : VBPBConfig.getExtraRequstHeadMap().entrySet()) {
                addHead(builder, en.getKey(), en.getValue());
            }
        }

        // The built Request is reused unchanged by every retry, so heads and body are fixed at the
        // first send.
        new Attempt<>(requestId, request, callee, func, builder.build(), getClient(requestConfig), listener, 0).run();
        return requestId;
    }

    /**
     * One sending of a request. A failure asks the retry hook, which may send it again; a success tells the hook.
     */
    private final class Attempt<R extends Message, T extends Message> implements Callback {
        private final int requestId;
        private final R request;
        private final String callee;
        private final String func;
        private final Request httpRequest;
        private final OkHttpClient client;
        private final IVBPBListener<R, T> listener;
        private final int retriedTimes;
        private long startTime;

        Attempt(int requestId, R request, String callee, String func, Request httpRequest, OkHttpClient client,
                IVBPBListener<R, T> listener, int retriedTimes) {
            this.requestId = requestId;
            this.request = request;
            this.callee = callee;
            this.func = func;
            this.httpRequest = httpRequest;
            this.client = client;
            this.listener = listener;
            this.retriedTimes = retriedTimes;
        }

        /**
         * Registers the call before enqueueing so cancel can reach it; a retry's Attempt replaces
         * the previous call under the same id.
         */
        void run() {
            Call call = client.newCall(httpRequest);
            mRunningCalls.put(requestId, call);
            VBPBLog.i(TAG, "send requestId:" + requestId + " func:" + func + " retried:" + retriedTimes);
            startTime = System.currentTimeMillis();
            call.enqueue(this);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            mRunningCalls.remove(requestId);
            // Only a canceled call gets ERROR_CODE_CANCELED; every other IOException becomes
            // ERROR_CODE_NETWORK, which the retry hook may accept.
            int code = call.isCanceled() ? ERROR_CODE_CANCELED : ERROR_CODE_NETWORK;
            report(requestId, callee, func, code, String.valueOf(e), startTime);
            fail(code, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Removed before decoding, so a listener checking isRunning in its callback sees
            // false.
            mRunningCalls.remove(requestId);
            handleResponse(this, response);
            // Reported after handleResponse, so listener callbacks and any scheduled retry come
            // first; only status 200 reports 0, and any other status, including other 2xx, reports
            // the status itself.
            report(requestId, callee, func, response.code() == 200 ? 0 : response.code(),
                    response.message(), startTime);
        }

        /**
         * Asks the hook unless canceled; on needRetry a fresh Attempt with retriedTimes + 1 runs
         * after delayMillis (negative treated as 0), otherwise the listener is told. E.g. a
         * first-try network failure with a 500 ms strategy sends again half a second later under
         * the same id.
         */
        void fail(int code, Throwable throwable) {
            VBPBAutoRetryStrategy strategy = code == ERROR_CODE_CANCELED ? null
                    : VBPBAutoRetry.onRequestFail(params(code));
            if (strategy != null && strategy.needRetry) {
                Attempt<R, T> next = new Attempt<>(requestId, request, callee, func, httpRequest, client, listener,
                        retriedTimes + 1);
                TimerTask retryTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs only if cancel hasn't removed this task; the two-argument remove
                        // also leaves a newer task for the same id in place.
                        if (mPendingRetries.remove(requestId, this)) {
                            next.run();
                        }
                    }
                };
                mPendingRetries.put(requestId, retryTask);
                sRetryTimer.schedule(retryTask, Math.max(0, strategy.delayMillis));
                return;
            }
            notifyFailure(requestId, code, request, listener, throwable);
        }

        VBPBAutoRetryRequestParams params(int code) {
            return new VBPBAutoRetryRequestParams(requestId, code, callee, func, retriedTimes);
        }
    }

    /**
     * Runs on OkHttp's callback thread. A non-2xx status goes to fail and may retry; a missing
     * parser or an IOException from decoding or interceptors fails directly without the retry
     * hook. try-with-resources closes the body on every path.
     */
    @SuppressWarnings("unchecked")
    private <R extends Message, T extends Message> void handleResponse(Attempt<R, T> attempt, Response response) {
        R request = attempt.request;
        try (ResponseBody responseBody = response.body()) {
            byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
            if (!response.isSuccessful()) {
                attempt.fail(response.code(), new IOException("http " + response.code() + ": " + new String(bytes)));
                return;
            }
            // The refresh_token reply head is Base64 of a RefreshTokenResponse, handed to
            // VBPBConfig before the body is parsed; an IOException from decoding it fails the
            // request with ERROR_CODE_DECODE.
            String refreshToken = response.header("refresh_token");
            if (refreshToken != null) {
                VBPBConfig.setRefreshTokenResponse(
                        RefreshTokenResponse.ADAPTER.decode(Base64.decode(refreshToken, Base64.NO_WRAP)));
            }
            ProtoAdapter<T> adapter = (ProtoAdapter<T>) mParseMap.get(request.getClass());
            if (adapter == null) {
                notifyFailure(attempt.requestId, ERROR_CODE_NO_PARSER, request, attempt.listener,
                        new IllegalStateException("no parser for " + request.getClass().getName()));
                return;
            }
            // Unpacking interceptors also run in registration order, and receive the request's
            // class name where packing got func.
            for (IVBPBPackageInterceptor interceptor : mInterceptors) {
                bytes = interceptor.onUnpackageBusiData(bytes, attempt.requestId, request.getClass().getName(), request);
            }
            T message = adapter.decode(bytes);
            VBPBAutoRetry.onRequestSuc(attempt.params(0));
            if (attempt.listener != null) {
                attempt.listener.onSuccess(attempt.requestId, request, message);
            }
        } catch (IOException e) {
            // Covers body reading, the refresh-token decode, interceptors and the adapter decode;
            // none of these are retried.
            notifyFailure(attempt.requestId, ERROR_CODE_DECODE, request, attempt.listener, e);
        }
    }

    /**
     * Logs, then calls onFailure with a null reply; with a null listener it only logs.
     */
    private <R extends Message, T extends Message> void notifyFailure(int requestId, int errorCode, R request,
            IVBPBListener<R, T> listener, Throwable throwable) {
        VBPBLog.e(TAG, "requestId:" + requestId + " fail:" + errorCode + " " + throwable);
        if (listener != null) {
            listener.onFailure(requestId, errorCode, request, null, throwable);
        }
    }

    /**
     * No-op until init supplied a report implementation; time is measured from this attempt's
     * start, so each retry reports its own duration.
     */
    private void report(int requestId, String callee, String func, int errorCode, String message, long startTime) {
        IVBPBReport reportImpl = VBPBInitTask.getReportImpl();
        if (reportImpl == null) {
            return;
        }
        VBPBReportInfo reportInfo = new VBPBReportInfo();
        reportInfo.setRequestId(requestId);
        reportInfo.setCallee(callee);
        reportInfo.setFunc(func);
        reportInfo.setErrorCode(errorCode);
        reportInfo.setErrorMessage(message);
        reportInfo.setTotalTimeSpent(System.currentTimeMillis() - startTime);
        reportImpl.report(reportInfo);
    }

    /** A head that is a pb message goes as its bytes in Base64; none when absent. */
    private static String encodeHead(Message message) {
        return message == null ? null : Base64.encodeToString(message.encode(), Base64.NO_WRAP);
    }

    /**
     * Empty keys and null values are skipped; a value OkHttp rejects, such as one with non-ASCII
     * characters, is logged and dropped instead of failing the send.
     */
    private static void addHead(Request.Builder builder, String key, String value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        try {
            builder.header(key, value);
        } catch (IllegalArgumentException e) {
            VBPBLog.e(TAG, "skip head " + key + ": " + e.getMessage());
        }
    }

    /**
     * With a config, each call derives a new client through newBuilder, sharing the base client's
     * pool and dispatcher but with that call timeout; without one the shared client and its
     * timeouts apply.
     */
    private OkHttpClient getClient(VBPBRequestConfig requestConfig) {
        if (mClient == null) {
            synchronized (this) {
                if (mClient == null) {
                    mClient = VBTransportHttpClient.getInstance().getNewOkHttpClient(null);
                }
            }
        }
        if (requestConfig == null) {
            return mClient;
        }
        return mClient.newBuilder().callTimeout(requestConfig.getTimeoutMillis(), TimeUnit.MILLISECONDS).build();
    }

    private static class Holder {
        private static final VBPBSender INSTANCE = new VBPBSender();
    }
}
