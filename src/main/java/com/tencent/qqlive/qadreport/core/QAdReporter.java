/*
 * Sends ad reports over HTTP with one shared OkHttp client. Each public report method fixes an
 * event type and calls send, which checks for a url, packs the info into a ReportEvent and wraps
 * it in a handler from HttpRequestListenerFactory. execute builds a GET or POST request from that
 * event and enqueues it. Each outcome becomes a code and a result string for the handler's
 * onFinish, and a true answer runs the same handler again, which is how resending happens.
 */
package com.tencent.qqlive.qadreport.core;

import android.text.TextUtils;

import com.tencent.qqlive.qadreport.core.listener.BaseHttpRequestListener;
import com.tencent.qqlive.qadreport.core.listener.HttpRequestListenerFactory;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.backend.BackendRedirect;

/**
 * 广告上报的发送：GET 把上报参数拼到地址上，POST 发送内容；异步发送，失败按结果处理重发。
 */
public class QAdReporter {
    private static final String TAG = "QAdReporter";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every report; a stalled connect or read ends in onFailure after 5 seconds
     * instead of waiting on.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new BackendRedirect())
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public static void reportSplashDP3(QAdReportBaseInfo info, boolean needRetry, ReportListener listener) {
        send(ReportEvent.TYPE_SPLASH_DP3, info, needRetry, listener);
    }

    public static void reportClickEvent(QAdReportBaseInfo info, boolean needRetry, ReportListener listener) {
        send(ReportEvent.TYPE_CLICK, info, needRetry, listener);
    }

    public static void reportExposureEvent(QAdReportBaseInfo info, boolean needRetry, ReportListener listener) {
        send(ReportEvent.TYPE_EXPOSURE, info, needRetry, listener);
    }

    /**
     * 广告 SDK 内的异常：记日志并作为 MTA 事件上报（带附加信息与本次选单 id）。
     */
    public static void reportException(Throwable e, String extra, String selectId) {
        // A null extra or select id is sent as an empty string, so each key of the MTA event has a
        // value.
        QAdLog.e(TAG, e, "reportException, extra=" + extra + ", selectId=" + selectId);
        com.tencent.qqlive.qadreport.util.QAdMTAReportUtils.reportUserEvent("QAdException",
                "exception", String.valueOf(e), "extra", extra == null ? "" : extra,
                "select_id", selectId == null ? "" : selectId);
    }

    private static void send(int type, QAdReportBaseInfo info, boolean needRetry, ReportListener listener) {
        // Without a url nothing is sent and no handler is made: the listener, if any, gets the
        // event type, a null result and -1 at once, so this case is never retried.
        if (info == null || TextUtils.isEmpty(info.getReportUrl())) {
            QAdLog.w(TAG, "send, no report url, type=" + type);
            if (listener != null) {
                listener.onReportFinish(type, null, -1);
            }
            return;
        }
        ReportEvent event = new ReportEvent(type, info.getReportUrl(), info.getRequestMethod(), info.getBody(),
                info.reportParams());
        execute(HttpRequestListenerFactory.create(event, listener, needRetry));
    }

    private static void execute(final BaseHttpRequestListener handler) {
        ReportEvent event = handler.getReportEvent();
        // An address that HttpUrl cannot parse is handled like a network failure: the handler gets
        // code -1 and decides whether to run again.
        HttpUrl url = HttpUrl.parse(event.url);
        if (url == null) {
            if (handler.onFinish(-1, null)) {
                execute(handler);
            }
            return;
        }
        Request.Builder builder = new Request.Builder();
        // POST sends only the body, as JSON, and a null body as an empty one; this branch does not
        // put the report params on the url.
        if (event.requestMethod == QAdReportBaseInfo.REQUEST_METHOD_POST) {
            builder.url(url).post(RequestBody.create(JSON, event.body == null ? "" : event.body));
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            // GET adds each report param as a query parameter, which HttpUrl encodes; the body is
            // not used.
            for (Map.Entry<String, String> entry : event.getReportParams().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                QAdLog.w(TAG, "report failed: " + event.url + ", " + e);
                if (handler.onFinish(-1, null)) {
                    execute(handler);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                int code;
                try {
                    result = response.body() == null ? null : response.body().string();
                    // Code 0 means a 2xx response; any other status goes on as its HTTP code, such
                    // as 404, and an error while reading the body becomes -1 with a null result.
                    code = response.isSuccessful() ? 0 : response.code();
                } catch (IOException e) {
                    QAdLog.w(TAG, "report read failed: " + event.url + ", " + e);
                    result = null;
                    code = -1;
                } finally {
                    // The response is closed before the handler runs, whatever happened, so a
                    // resend does not keep the previous response open.
                    response.close();
                }
                if (handler.onFinish(code, result)) {
                    execute(handler);
                }
            }
        });
    }
}
