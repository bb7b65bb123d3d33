/*
 * Parses an HTTP/1-style response (status line, header lines, blank line, body) out of a receive
 * buffer that the connection fills, and wraps the bytes left after the headers as the OkHttp
 * response body. readResponse drives it: read the status line, read header lines up to the blank
 * line, build a Response, then attach a body source chosen from the response code and
 * Content-Length. A small state field (idle, reading headers, reading body, closed, complete)
 * guards the order of these reads. The inner body sources share that field and set it to closed at
 * end of input. Probe requests skip parsing entirely and get a synthetic empty response whose code
 * reports whether the probe linked.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import android.text.TextUtils;

import okhttp3.internal.Internal;

import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.http.StatusLine;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.ForwardingTimeout;
import okio.Timeout;

/**
 * QUIC编解码器
 */
public class VBQUICCodec implements IVBQUICCodec {

    private static final String TAG = "QUICCodec";

    /** 响应头 最大读取长度 256K */
    private static final int HEADER_LIMIT = 256 * 1024;
    /** 无效读取长度 */
    private static final long INVALID_READ_LENGTH = -1L;
    /** 无效ContentLength */
    private static final long INVALID_CONTENT_LENGTH = -1L;
    /** ContentLength 为 0 */
    private static final long ZERO_CONTENT_LENGTH = 0L;

    /** 开始状态 */
    private static final int STATE_IDLE = 0;
    /** 读取Header */
    private static final int STATE_READ_HEADERS = 1;
    /** 读取请求体 */
    private static final int STATE_READ_BODY = 2;
    /** 关闭状态 */
    private static final int STATE_CLOSED = 3;
    /**处理完成 */
    private static final int STATE_COMPLETE = 4;

    /** 请求 */
    private Request mRequest;
    /** 网络传输层接收数据缓冲区 */
    private volatile Buffer mReceiveBuffer;
    /**
     * Collects headers from two paths, appendResponseHeader and the parsed header lines; both end
     * up on the built Response.
     */
    private volatile Headers.Builder mHeaders;
    /**
     * Remaining scan budget for the status line and header lines together; each line read
     * subtracts its length.
     */
    private volatile long mHeaderLimit;
    private volatile int mState = STATE_IDLE;
    /**
     * Set by readStatusLine; readResponse dereferences it, so the status line must have been read
     * first.
     */
    private StatusLine mStatusLine;
    /**  是否是连接成功后，futureTask 那边判断的预请求连接 */
    private volatile boolean mIsConnectProbeRequest;

    /**
     * @param request             请求
     * @param receiveBuffer       接收数据缓冲区
     * @param isConnectProbeRequest 是否是连接成功后，futureTask 那边判断的预请求连接
     */
    public VBQUICCodec(Request request, Buffer receiveBuffer, boolean isConnectProbeRequest) {
        mRequest = request;

        mReceiveBuffer = receiveBuffer;
        mIsConnectProbeRequest = isConnectProbeRequest;
        mHeaderLimit = HEADER_LIMIT;
        mHeaders = new Headers.Builder();
    }

    /**
     * 清除超时时间
     */
    private void detachTimeout(ForwardingTimeout timeout) {
        // Points the forwarding timeout at Timeout.NONE, so it no longer applies. It then clears
        // the deadline and timeout on the receive buffer's own timeout, so later reads of the
        // shared buffer are not bound by them.
        Timeout originalDelegate = timeout.delegate();
        timeout.setDelegate(Timeout.NONE);
        originalDelegate.clearDeadline();
        originalDelegate.clearTimeout();
    }

    /**
     * 开启ResponseBody
     *
     * @param response 请求
     * @return ResponseBody
     */
    private ResponseBody openResponseBody(Response response) {
        String contentTypeString = response.header("Content-Type");
        // With no body, a zero-length source is used; its constructor already moves the state to
        // closed.
        if (!hasBody(response)) {
            FixedLengthSource source = new FixedLengthSource(ZERO_CONTENT_LENGTH);
            return new RealResponseBody(contentTypeString, ZERO_CONTENT_LENGTH, Okio.buffer(source));
        }

        // HttpHeaders.contentLength gives -1 when the header is absent or not a number, which
        // selects the read-until-empty source below.
        long contentLength = HttpHeaders.contentLength(response);
        if (contentLength != INVALID_CONTENT_LENGTH) {
            FixedLengthSource source = new FixedLengthSource(contentLength);
            return new RealResponseBody(contentTypeString, contentLength, Okio.buffer(source));
        } else {
            VBQUICLog.w(TAG, "openResponseBody: UnknownLengthSource");
            // Without a length, the body is whatever the buffer still holds. The connection waits
            // for request completion before parsing, so that is the whole remainder.
            AbstractSource source = new UnknownLengthSource();
            return new RealResponseBody(contentTypeString, INVALID_CONTENT_LENGTH, Okio.buffer(source));
        }
    }

    /**
     * 解析 连接探测请求
     *
     * @param isConnectProbeSucceed 探测请求成功与否，成功：200，失败：406
     * @return QUIC response
     */
    private Response parseConnectProbeResponse(boolean isConnectProbeSucceed) {
        // The code is 200 when the probe linked and 406 otherwise. Headers are only those added
        // through appendResponseHeader, and the body is empty.
        int code = isConnectProbeSucceed ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_ACCEPTABLE;
        AbstractSource source = new FixedLengthSource(ZERO_CONTENT_LENGTH);
        Response lastResponse = new Response.Builder()
                .protocol(Protocol.QUIC)
                .code(code).message("")
                .body(new RealResponseBody("", ZERO_CONTENT_LENGTH, Okio.buffer(source)))
                .request(mRequest)
                .headers(mHeaders.build())
                .build();
        return lastResponse;
    }

    /**
     * 读取一行并返回
     *
     * @param source 数据源
     * @return 读取到的一行
     * @throws IOException 读取失败或超出长度限制
     */
    private String readHeaderLine(BufferedSource source) throws IOException {
        // readUtf8LineStrict throws EOFException if no newline appears within the remaining
        // budget, so an over-long header block fails here.
        String headerLine = source.readUtf8LineStrict(mHeaderLimit);
        VBQUICLog.i(TAG, "readHeaderLine: line: " + headerLine);
        // For example, a 15-character status line leaves 262144 - 15 = 262129 for the lines after
        // it.
        mHeaderLimit -= headerLine.length();
        return headerLine;
    }

    /**
     * 循环读取Headers
     *
     * @param source 数据源
     * @throws IOException 读取失败
     */
    private void readHeaders(BufferedSource source) throws IOException {
        // 逐行获取头部数据
        while (true) {
            String line = readHeaderLine(source);
            // The empty line ends the header block; everything after it in the buffer is body.
            if (line.length() == 0) {
                break;
            }
            // A lenient add, so the line is stored without OkHttp's strict name and value checks.
            Internal.instance.addLenient(mHeaders, line);
        }

        updateState(STATE_READ_BODY);
    }

    /**
     * Returns to idle with a fresh builder and a full budget, so headers from a finished response
     * are not mixed into the next one.
     */
    private void reset() {
        updateState(STATE_IDLE);
        mHeaderLimit = HEADER_LIMIT;
        mHeaders = new Headers.Builder();
    }

    /**
     * 更新状态
     */
    private void updateState(int state) {
        mState = state;
    }

    @Override
    public void appendResponseHeader(String name, String value) {
        // After a previous response completed or its body closed, the first header appended starts
        // a new header set.
        if (mState == STATE_COMPLETE || mState == STATE_CLOSED) {
            reset();
        }
        mHeaders.add(name, value);
    }

    public boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // Any code outside 1xx that is not 204 or 304 has a body. For example, 200 returns true
        // here, while 204 falls through to the header checks.
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the
        // response code, the response is malformed. For best compatibility, we
        // honor the headers.
        String TransferEncoding = response.header("Transfer-Encoding");
        return HttpHeaders.contentLength(response) != INVALID_CONTENT_LENGTH
                || "chunked".equalsIgnoreCase(TransferEncoding);
    }

    @Override
    public Response readResponse(boolean isConnectProbeSucceed) throws IOException {
        // 是不是预连接请求后的响应
        if (mIsConnectProbeRequest) {
            return parseConnectProbeResponse(isConnectProbeSucceed);
        }

        mReceiveBuffer.flush();
        // 读取Header
        readResponseHeaders();

        Response.Builder responseBuilder = new Response.Builder()
                .protocol(mStatusLine.protocol)
                .code(mStatusLine.code)
                .message(mStatusLine.message)
                .request(mRequest)
                .headers(mHeaders.build());

        Response response = responseBuilder.build();

        Response.Builder builder = null;
        // The response is built twice: first without a body, so hasBody and contentLength can
        // inspect its code and headers, then copied with the body attached.
        int code = response.code();
        builder = response.newBuilder().body(openResponseBody(response));
        Response lastResponse = builder.build();
        // This overwrites the closed state that a zero-length body sets while it is being opened;
        // later body reads can still move the state to closed.
        updateState(STATE_COMPLETE);
        // Example: a 204 with Content-Length: 5 passes hasBody through the length check and gets a
        // 5-byte source, so this throws ProtocolException.
        if ((code == 204 || code == 205) && lastResponse.body().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + code + " had non-zero Content-Length: " + lastResponse.body().contentLength());
        }
        VBQUICLog.d(TAG, "readResponseEnd: mResponse: ");
        return lastResponse;
    }

    /**
     * 读取Headers
     *
     * @throws IOException 读取失败
     */
    public void readResponseHeaders() throws IOException {
        // Only idle or mid-header states are allowed, so a second call after the headers were read
        // throws IllegalStateException.
        if (mState != STATE_IDLE && mState != STATE_READ_HEADERS) {
            throw new IllegalStateException("readResponseHeaders state: " + mState);
        }

        BufferedSource source = mReceiveBuffer;

        // In the READ_HEADERS state the status line is already parsed, so reading resumes with the
        // header lines.
        if (mState == STATE_IDLE) {
            readStatusLine(source);
        }
        readHeaders(source);
    }

    /**
     * 读取StatusLine
     *
     * @param source 数据源
     * @throws IOException 读取失败
     */
    public void readStatusLine(BufferedSource source) throws IOException {
        if (mState != STATE_IDLE) {
            throw new IllegalStateException("readStatusLine state: " + mState);
        }
        // 获取第一行状态行
        String line = readHeaderLine(source);
        // 获取正常的状态行
        if (TextUtils.isEmpty(line)) {
            throw new IllegalStateException("readHeaderLine fail state: " + mState);
        }
        // A line such as HTTP/1.1 200 OK yields protocol HTTP/1.1, code 200 and message OK.
        mStatusLine = StatusLine.parse(line);
        if (mStatusLine == null) {
            throw new IllegalStateException("read statusline fail state: " + mState);
        }
        updateState(STATE_READ_HEADERS);
    }

    /**
     * Inner class that shares the codec's buffer and state. Its forwarding timeout wraps the
     * buffer's timeout so that detachTimeout can cut it off, and bytesRead counts the bytes
     * delivered.
     */
    private abstract class AbstractSource implements Source {
        protected final ForwardingTimeout timeout = new ForwardingTimeout(mReceiveBuffer.timeout());
        protected boolean closed;
        protected long bytesRead;

        protected AbstractSource() {
            bytesRead = 0L;
        }

        protected void endOfInput() {
            // Once the state is closed, repeated end-of-input calls do nothing.
            if (mState == STATE_CLOSED) return;
            detachTimeout(timeout);
            updateState(STATE_CLOSED);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // Reads straight from the shared buffer, which returns -1 when it is empty.
            long readLength = mReceiveBuffer.read(sink, byteCount);
            if (readLength > 0) {
                bytesRead += readLength;
            }
            return readLength;
        }

        @Override
        public Timeout timeout() {
            return this.timeout;
        }
    }

    /**
     * Reads from the receive buffer until it is exhausted.
     */
    private class UnknownLengthSource extends AbstractSource {
        private boolean inputExhausted;

        UnknownLengthSource() {
            super();
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
            if (closed) throw new IllegalStateException("closed");
            // After the buffer ran dry once, every later read returns -1 without touching the
            // buffer.
            if (inputExhausted) return -1;

            long read = super.read(sink, byteCount);
            if (read == -1) {
                inputExhausted = true;
                endOfInput();
                return -1;
            }

            return read;
        }

        @Override
        public void close() throws IOException {
            if (closed) return;
            // Closing before the data is exhausted still marks the codec closed.
            if (!inputExhausted) {
                endOfInput();
            }

            closed = true;
        }
    }

    /**
     * Reads from the receive buffer enforcing the bound expressed by the {@code Content-Length} header.
     */
    private class FixedLengthSource extends AbstractSource {
        /**
         * Counts down from the Content-Length value as bytes are delivered.
         */
        private long bytesRemaining;

        FixedLengthSource(long length) {
            super();
            bytesRemaining = length;
            // A zero length is finished at construction, so no read is needed to reach the closed
            // state.
            if (bytesRemaining == 0) {
                endOfInput();
            }
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
            if (closed) throw new IllegalStateException("closed");
            // Returns -1 once the declared length is consumed, so any extra buffered bytes are
            // never handed out.
            if (bytesRemaining == 0) return INVALID_READ_LENGTH;

            // The request is capped at what remains; for example, with a length of 10, 6 bytes
            // consumed and a byteCount of 8192, this asks the buffer for 4.
            long bytesRead = super.read(sink, Math.min(bytesRemaining, byteCount));
            // The buffer ran dry before the declared length was delivered, so the state is closed
            // and the stream fails.
            if (bytesRead == INVALID_READ_LENGTH) {
                ProtocolException e = new ProtocolException("unexpected end of stream");
                endOfInput();
                throw e;
            }
            bytesRemaining -= bytesRead;

            if (bytesRemaining == 0) {
                endOfInput();
            }

            return bytesRead;
        }

        @Override
        public void close() throws IOException {
            // Close only sets the flag; the codec state moves to closed only when the full length
            // has been read.
            if (closed) return;
            closed = true;
        }
    }

}
