/*
 * Times each phase of one OkHttp call (DNS, connect, TLS, request send, response receive, whole
 * call) and reports the durations to VBTransportReportManager under the request id given at
 * construction, logging every event as it goes. Each start callback stores a timestamp in a field,
 * and the matching end callback subtracts it from the current timestamp. So the fields are shared
 * state between callbacks, and each result is only correct when OkHttp fires the start event
 * before its end. Resolved and connected IPs are reported as they appear, and the connection's IP
 * and host name are looked up on a background executor once a connection is acquired.
 */
package com.tencent.qqlive.modules.vb.transportservice.impl;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.transportservice.export.request.VBTransportBaseRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class VBTransportEventListener extends EventListener {
    private static final String TAG = "VBTransportEventListener";

    /**
     * May be null, in which case dnsStart skips the address-map update.
     */
    private VBTransportDnsStrategy mDnsStrategy = null;
    // 记录每个请求耗时时使用
    private long mDnsStartTimeStamp = 0;
    /**
     * Start timestamps stay 0 until their start callback runs; mSocketStartTimeStamp stays 0 when
     * a pooled connection is reused, which responseHeadersStart relies on.
     */
    private long mRealCallStartTimeStamp = 0;
    private long mSocketStartTimeStamp = 0;
    private long mSendRequestStartTimeStamp = 0;
    private long mReceiveResponseStartTimeStamp = 0;
    private long mTlsStartTimeStamp = 0;
    /**
     * Key for every VBTransportReportManager call this listener makes.
     */
    private long mRequestId = 0;
    private long mSocketAcquireTimeStamp = 0;

    public VBTransportEventListener(long requestId, VBTransportDnsStrategy dnsStrategy) {
        this.mDnsStrategy = dnsStrategy;
        this.mRequestId = requestId;
    }

    /**
     * Returns an empty string rather than null so callers can pass the result straight to the
     * report manager.
     */
    private String getIpFromInetAddress(InetAddress address){
        if (null == address) return "";
        return address.getHostAddress();
    }

    private String getIpFromSocketAddress(InetSocketAddress address){
        if (null == address) return "";
        return this.getIpFromInetAddress(address.getAddress());
    }

    private String getRequestHeaders(Request request) {
        if (null == request) return "";
        // String concatenation turns the Headers object into its text form for the log line.
        return "" + request.headers();
    }

    private int getResponseCode(Response response) {
        // -1 marks a missing response, since it cannot be a real HTTP status.
        if (null == response) return -1;
        return response.code();
    }

    private String getResponseHeaders(Response response) {
        if (null == response) return "";
        return "" + response.headers();
    }

    /**
     * Logs only when the difference is exactly -1; any other value, including other negatives,
     * passes silently. The log carries the start timestamp and a fresh current timestamp for
     * comparison.
     */
    private void logIfReportDataError(String timeType, long timeSpent,long startTimeStampt){
        if (timeSpent == -1 ){
            VBTransportLog.i(TAG,"Time data error " + timeType + " timeSpent:"
                    + timeSpent + " mDnsStartTimeStamp"
                    +startTimeStampt  + " current " +  "getTimeStamp" + VBTransportConfig.getTimeStamp());
        }
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        String tag = VBTransportRequestAssistant.getRequestTag(call);
        // Request.tag(Class) yields null when the call was not tagged with a
        // VBTransportBaseRequest, so the log falls back to empty domain and ip.
        VBTransportBaseRequest request = call.request().tag(VBTransportBaseRequest.class);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", tag + " callStart(), domain:"
                + (null != request ? request.getAddress() : "")
                + ",ip:"
                + (null != request ? request.getIp(): ""));

        // Origin for the whole-call duration reported in callEnd; callFailed reports no duration.
        mRealCallStartTimeStamp = VBTransportConfig.getTimeStamp();
    }

    @Override
    public void callFailed(Call call, IOException e) {
        super.callFailed(call, e);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " callFailed() e:" + e);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // For example, a start of 1000 and an end of 1450 report 450 as the real call time.
        long timeSpent = VBTransportConfig.getTimeStamp() - mRealCallStartTimeStamp;
        VBTransportReportManager.getInstance().setRealCallTimeSpent(mRequestId, timeSpent);
        // 上报一下时间数据异常
        logIfReportDataError("CallTime",timeSpent,mRealCallStartTimeStamp);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        mDnsStartTimeStamp = VBTransportConfig.getTimeStamp();
        VBTransportBaseRequest request = call.request().tag(VBTransportBaseRequest.class);
        String requestTag = VBTransportRequestAssistant.getRequestTag(call);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", requestTag + " dnsStart(), domain:" + domainName);
        if (null != this.mDnsStrategy){
            // Runs on every DNS start, before resolution finishes, and receives the tagged
            // request, which is null for untagged calls.
            this.mDnsStrategy.updateAddressMap(request);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        String tag = VBTransportRequestAssistant.getRequestTag(call);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", tag + " dnsEnd()");
        long timeSpent = VBTransportConfig.getTimeStamp() - mDnsStartTimeStamp;
        VBTransportReportManager.getInstance().setDnsTimeSpent(mRequestId, timeSpent);
        // The domain may be set again later by the background task started in connectionAcquired,
        // which uses the connection's host name.
        VBTransportReportManager.getInstance().setRequestDomain(mRequestId, domainName);
        // 上报一下时间数据异常
        logIfReportDataError("DNS",timeSpent,mDnsStartTimeStamp);

        // Every resolved address is added in order; a null entry is added as an empty string.
        if (null != inetAddressList && inetAddressList.size() > 0) {
            for (InetAddress inetAddress : inetAddressList) {
                VBTransportReportManager.getInstance().addDnsIp(mRequestId,this.getIpFromInetAddress(inetAddress));
            }
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        String tag = VBTransportRequestAssistant.getRequestTag(call);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", tag + " connectionAcquired():"
                + getSocket(connection) + ",hashCode:" + getConnectionHashCode(connection));
        // Fallback origin for the RTT in responseHeadersStart when no new socket was connected for
        // this call.
        mSocketAcquireTimeStamp  = VBTransportConfig.getTimeStamp();
        // Runs after the acquisition timestamp is stored, so the background lookup does not delay
        // it.
        this.logRequestServerInfo(tag, connection);
    }

    //在连接释放时调用
    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " connectionReleased():"
                + getSocket(connection) + ",hashCode:" + getConnectionHashCode(connection));
    }

    //在握手已完成且响应处理开始之前调用。
    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " responseHeadersStart()");
        // Uses SystemClock.elapsedRealtime, a different clock from getTimeStamp, so this value is
        // only comparable with the receive-end value set in responseBodyEnd.
        VBTransportReportManager.getInstance().setReceiveStartTimeStamp(mRequestId,SystemClock.elapsedRealtime());
        // RTT example: connect start 1000 and headers start 1250 give 250; on a reused connection
        // the socket start is 0, so an acquire at 1200 gives 50.
        mReceiveResponseStartTimeStamp = VBTransportConfig.getTimeStamp();
        // 为了避免socket被复用，导致有时候间隔[http接收]时间也无socket connect时间，拿不到这个时间默认设置上一段socket acquire时间。
        VBTransportReportManager.getInstance().setRttTimeSpent(mRequestId,mReceiveResponseStartTimeStamp  - (mSocketStartTimeStamp <= 0 ? mSocketAcquireTimeStamp : mSocketStartTimeStamp));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call)
                + " responseHeadersEnd:"
                + "\nHttpStatus:" + getResponseCode(response)
                + "\n" + getResponseHeaders(response));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // Spans header reading and body reading, from responseHeadersStart to the end of the body.
        long timeSpent = VBTransportConfig.getTimeStamp() - mReceiveResponseStartTimeStamp;
        VBTransportReportManager.getInstance().setResponseTimeSpent(mRequestId, timeSpent);
        VBTransportReportManager.getInstance().setReceiveEndTimeStamp(mRequestId, SystemClock.elapsedRealtime());
        logIfReportDataError("ResponseTime", timeSpent,mReceiveResponseStartTimeStamp);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);

        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " secureConnectStart()");
        // Only set when a TLS handshake happens, so plain HTTP calls never report a TLS time.
        mTlsStartTimeStamp = VBTransportConfig.getTimeStamp();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " secureConnectEnd()");
        // For example, a handshake from 2000 to 2120 reports 120.
        long timeSpent = VBTransportConfig.getTimeStamp() - mTlsStartTimeStamp;
        VBTransportReportManager.getInstance().setTlsTimeSpent(mRequestId, timeSpent);
        // 上报一下时间数据异常
        logIfReportDataError("TLS",timeSpent,mTlsStartTimeStamp);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        // The same value is kept locally for requestBodyEnd and reported as the send timestamp.
        mSendRequestStartTimeStamp = VBTransportConfig.getTimeStamp();
        VBTransportReportManager.getInstance().setSendTimeStamp(mRequestId,mSendRequestStartTimeStamp);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " requestHeadersStart()");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call)
                + " requestHeadersEnd:"
                + "\n" + getRequestHeaders(request));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // Covers writing the headers and the body, measured from requestHeadersStart.
        long timeSpent = VBTransportConfig.getTimeStamp() - mSendRequestStartTimeStamp;
        VBTransportReportManager.getInstance().setRequestTimeSpent(mRequestId, timeSpent);
    }

    //连接建立失败时调用。请注意，如果重试路由，可以建立多个连接，并且该方法可能被调用多次。
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " connectFailed():"
                + inetSocketAddress + ", protocol:" + protocol + ", e:" + ioe);
        // A failed attempt reports its duration through the same setter as connectEnd, so a later
        // successful retry reports again with its own start.
        long timeSpent = VBTransportConfig.getTimeStamp() - mSocketStartTimeStamp;
        VBTransportReportManager.getInstance().setSocketTimeSpent(mRequestId, timeSpent);
    }

    //尝试连接到主机时调用。连接保持不连接状态，直到连接成功，失败或使用缓存连接。请注意，如果重试该路线，可以建立多个连接，并且可以多次调用此方法。
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " connectStart():"
                + inetSocketAddress);
        // Reset on every attempt, so retried routes each add their IP and later durations are
        // measured from the latest attempt.
        mSocketStartTimeStamp = VBTransportConfig.getTimeStamp();
        // 上报请求连接的ip
        VBTransportReportManager.getInstance().addConnIp(mRequestId,this.getIpFromSocketAddress(inetSocketAddress));
    }

    //尝试连接到主机成功后调用。
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        VBTransportLog.i("NXNetwork_Transport_HttpImpl", VBTransportRequestAssistant.getRequestTag(call) + " connectEnd():"
                + inetSocketAddress + ", protocol:" + protocol);
        // For example, connectStart at 500 and connectEnd at 530 report 30.
        long timeSpent = VBTransportConfig.getTimeStamp() - mSocketStartTimeStamp;
        VBTransportReportManager.getInstance().setSocketTimeSpent(mRequestId, timeSpent);
        // 上报一下时间数据异常
        logIfReportDataError("SocketTime",timeSpent,mSocketStartTimeStamp);
    }

    /**
     * 0 stands in for a missing connection in the log line.
     */
    int getConnectionHashCode(Connection connection) {
        if (null != connection) {
            return connection.hashCode();
        }
        return 0;
    }

    Socket getSocket(Connection connection) {
        if (null != connection) {
            return connection.socket();
        }
        return null;
    }

    /**
     * Walks connection, route, socket address, address in turn and returns null at the first
     * missing link.
     */
    InetAddress getSocketAddress(Connection connection){
        if (null != connection) {
            Route route = connection.route();
            if (null == route) return null;
            InetSocketAddress socketAddress = route.socketAddress();
            if (null == socketAddress) return null;
            return socketAddress.getAddress();
        }
        return null;
    }

    // 在后台线程中取出连接的ip和域名并上报
    void logRequestServerInfo(final String requestTag, final Connection connection) {
        VBTransportLog.i("NXNetwork_Transport_HttpImpl", requestTag + " log request server info");
        // Depends on VBTransportExecutors having an implementation set before any connection is
        // acquired.
        VBTransportExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The null check happens inside the task, so a missing connection is logged from
                // the executor thread.
                if (null == connection) {
                    VBTransportLog.i("NXNetwork_Transport_HttpImpl", requestTag + " connection is null");
                    return;
                }
                String ip = VBTransportEventListener.this.getIp(connection);
                VBTransportLog.i("NXNetwork_Transport_HttpImpl", requestTag + " getIp info:" + ip);
                VBTransportReportManager.getInstance().setRequestIp(mRequestId, ip);

                String host = VBTransportEventListener.this.getDomain(connection);
                VBTransportLog.i("NXNetwork_Transport_HttpImpl", requestTag + " getHost info:" + host);
                VBTransportReportManager.getInstance().setRequestDomain(mRequestId, host);
            }
        });
    }

    /**
     * Returns the numeric address text, or an empty string when there is no address or the text is
     * empty.
     */
    String getIp(Connection connection){
        InetAddress address = VBTransportEventListener.this.getSocketAddress(connection);
        if (null == address) return "";
        String host = address.getHostAddress();
        if (TextUtils.isEmpty(host)) return "";
        return host;
    }

    String getDomain(Connection connection){
        InetAddress address = VBTransportEventListener.this.getSocketAddress(connection);
        if (null == address) return "";
        // InetAddress.getHostName can block on a reverse name lookup; here it is called from the
        // background task in logRequestServerInfo.
        String host = address.getHostName();
        if (TextUtils.isEmpty(host)) return "";
        return host;
    }
}
