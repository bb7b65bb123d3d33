/*
 * Sends a request through VBQUICBridgeInterceptor in a loop. It retries after recoverable
 * IOExceptions and builds follow-up requests for redirects, 408 and 503 responses. intercept()
 * must run first, because it reads the OkHttpClient from the request's VBQUICRequestWrapper tag
 * and stores it in okHttpClient, which every helper then uses. It also registers itself with the
 * wrapper so the wrapper can call setCanceled. Each response that leads to a follow-up is
 * attached, without its body, as the prior response of the next one, and the 408 and 503 rules
 * check that prior response.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import static java.net.HttpURLConnection.HTTP_CLIENT_TIMEOUT;
import static java.net.HttpURLConnection.HTTP_UNAVAILABLE;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.internal.Util;

import com.tencent.qqlive.modules.vb.tquic.export.VBQUICRequestWrapper;

import okhttp3.internal.http.HttpMethod;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpRetryException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.UnrepeatableRequestBody;
import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.Interceptor;

public class VBQUICRetryAndFollowUpInterceptor implements Interceptor{
    /**
     * followUpCount is incremented before the check uses ">", so the count reaching 21 throws and
     * at most 20 follow-up requests are built.
     */
    private static final int MAX_FOLLOW_UPS = 20;

    private OkHttpClient okHttpClient;
    /**
     * The flag is volatile so a write from setCanceled is seen by the loop. The loop reads it only
     * at the top of each pass, so it does not interrupt a bridge call already running.
     */
    private volatile boolean canceled;
    /**
     * For 307 and 308, only GET and HEAD are followed.
     */
    private List<Integer> redirectResponseCodeList = Arrays.asList(308, 307);
    /**
     * For 300 to 303, a redirect is followed whatever the request method.
     */
    private List<Integer> movedResponseCodeList = Arrays.asList(300, 301, 302, 303);

    /**
     * Returns false if the client has redirects turned off, if there is no Location header, or if
     * Location does not resolve against the request URL. A change of scheme, such as http to
     * https, is allowed only when followSslRedirects() is true.
     */
    private boolean checkWhetherCanRedirect(@NonNull Response userResponse){
        if (!okHttpClient.followRedirects()){
            return false;
        }

        final String location = userResponse.header("Location");
        if (location == null){
            return false;
        }

        final HttpUrl url = userResponse.request().url().resolve(location);
        if (url == null){
            return false;
        }

        return url.scheme().equals(userResponse.request().url().scheme()) ||
                okHttpClient.followSslRedirects();
    }

    @Nullable
    private Request followUpRequest(@Nullable Response userResponse) throws IOException {
        // intercept always passes a non-null response, so this throw guards only direct misuse.
        if (userResponse == null) throw new IllegalStateException();

        final int responseCode = userResponse.code();
        final String method = userResponse.request().method();

        // A 307 or 308 on POST returns null, so the redirect response itself goes back to the
        // caller.
        if (redirectResponseCodeList.contains(responseCode)){
            if (!method.equals("GET") && !method.equals("HEAD")){
                return null;
            }
            return obtainRedirectUrlFromResponse(method, userResponse);
        }
        if(movedResponseCodeList.contains(responseCode)){
            return obtainRedirectUrlFromResponse(method, userResponse);
        }
        if (HTTP_CLIENT_TIMEOUT == responseCode) {
            return obtainRequestFromTimeoutIfNeeded(userResponse);
        }
        if (HTTP_UNAVAILABLE == responseCode) {
            return obtainRequestFromHttpUnavailable(userResponse);
        }
        return null;
    }

    /**
     * The only recoverable case is a SocketTimeoutException raised before sending started. Every
     * other exception, including a plain IOException, returns false.
     */
    private boolean isRecoverable(IOException e, boolean requestSendStarted) {
        if (e instanceof ProtocolException) {
            return false;
        }

        if (e instanceof InterruptedIOException) {
            return e instanceof SocketTimeoutException && !requestSendStarted;
        }

        return false;
    }

    @Nullable
    private Request obtainRedirectUrlFromResponse(@NonNull String method,@NonNull Response userResponse){
        if (!checkWhetherCanRedirect(userResponse)){
            return null;
        }

        final String location = userResponse.header("Location");
        final HttpUrl url = userResponse.request().url().resolve(location);
        Request.Builder requestBuilder = userResponse.request().newBuilder();

        // When HttpMethod.redirectsToGet holds, the request becomes a bodiless GET. Otherwise the
        // method is kept, and the body is kept only if redirectsWithBody holds. Body headers are
        // removed whenever the body is not kept.
        if (HttpMethod.permitsRequestBody(method)){
            boolean maintainBody = HttpMethod.redirectsWithBody(method);
            boolean clientErrorIfNotAvailable = HttpMethod.redirectsToGet(method);
            if (clientErrorIfNotAvailable){
                requestBuilder.method("GET", null);
            }else{
                requestBuilder.method(method, maintainBody ? userResponse.request().body() : null);
            }

            if (!maintainBody){
                requestBuilder.removeHeader("Transfer-Encoding");
                requestBuilder.removeHeader("Content-Length");
                requestBuilder.removeHeader("Content-Type");
            }
        }

        // Credentials are dropped when the host, port or scheme differ from the original request.
        if (!sameConnection(userResponse, url)){
            requestBuilder.removeHeader("Authorization");
        }

        return requestBuilder.url(url).build();
    }

    @Nullable
    private Request obtainRequestFromHttpUnavailable(@NonNull Response userResponse) {
        // The request is retried only once per chain. A second 503 in a row is returned to the
        // caller.
        if (userResponse.priorResponse() != null
                && userResponse.priorResponse().code() == HTTP_UNAVAILABLE) {
            return null;
        }
        // Only a Retry-After of exactly 0 retries. A missing header maps to Integer.MAX_VALUE, so
        // for example a 503 with no header or with "5" is returned to the caller.
        if (retryAfter(userResponse, Integer.MAX_VALUE) == 0) {
            return userResponse.request();
        }
        return null;
    }


    @Nullable
    private Request obtainRequestFromTimeoutIfNeeded(@NonNull Response userResponse) {
        if (!okHttpClient.retryOnConnectionFailure()){
            return null;
        }

        if (userResponse.request().body() instanceof UnrepeatableRequestBody){
            return null;
        }

        if (userResponse.priorResponse() != null
                && userResponse.priorResponse().code() == HTTP_CLIENT_TIMEOUT){
            return null;
        }

        if (retryAfter(userResponse, 0) > 0){
            return null;
        }

        return userResponse.request();
    }

    /**
     * All three checks must pass before the same request is sent again.
     */
    private boolean recover(IOException e, boolean requestSendStarted, Request userRequest) {
        if (!okHttpClient.retryOnConnectionFailure()) {
            return false;
        }

        if (requestSendStarted && requestIsUnrepeatable(e, userRequest)) {
            return false;
        }

        if (!isRecoverable(e, requestSendStarted)) {
            return false;
        }

        return true;
    }

    private boolean requestIsUnrepeatable(IOException e, Request userRequest) {
        return userRequest.body() instanceof UnrepeatableRequestBody
                || e instanceof FileNotFoundException;
    }

    /**
     * Only an all-digit header is parsed, so an HTTP-date value yields Integer.MAX_VALUE. A digit
     * string too large for int makes Integer.valueOf throw NumberFormatException.
     */
    private int retryAfter(@NonNull Response userResponse, int defaultDelay){
        final String header = userResponse.header("Retry-After");
        if (header == null){
            return defaultDelay;
        }

        if (header.matches("\\d+")){
            return Integer.valueOf(header);
        }

        return Integer.MAX_VALUE;
    }

    private boolean sameConnection(@NonNull Response userResponse,@NonNull HttpUrl location){
        final HttpUrl requestUrl = userResponse.request().url();
        return requestUrl.host().equals(location.host())
                && requestUrl.port() == location.port()
                && requestUrl.scheme().equals(location.scheme());
    }

    /**
     * Called after followUpCount has been incremented. An unrepeatable body cannot be replayed, so
     * it aborts the follow-up.
     */
    private void throwExceptionWhenException(int followUpCount, @NonNull Request followUpRequest, @NonNull Response userResponse) throws ProtocolException, HttpRetryException{
        if (followUpCount > MAX_FOLLOW_UPS){
            throw new ProtocolException("Too many follow-up requests: " + followUpCount);
        }

        if (followUpRequest.body() instanceof UnrepeatableRequestBody){
            throw new HttpRetryException("Cannot retry streamed HTTP body", userResponse.code());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request userRequest = chain.request();
        VBQUICRequestWrapper requestWrapper = userRequest.tag(VBQUICRequestWrapper.class);
        // Every request must carry a VBQUICRequestWrapper tag that holds an OkHttpClient. Without
        // it no retry settings or cookie jar are available.
        if (requestWrapper == null || requestWrapper.getOkHttpClient() == null){
            throw new IllegalStateException("new request must set tag VBQUICConnectionWrapper first");
        }

        requestWrapper.setRetryAndFollowUpInterceptor(this);

        okHttpClient = requestWrapper.getOkHttpClient();


        int followUpCount = 0;
        Response priorResponse = null;

        // Built once per call, using the client's cookie jar, and reused on every pass of the
        // loop.
        VBQUICBridgeInterceptor bridgeInterceptor =
                new VBQUICBridgeInterceptor(okHttpClient.cookieJar());
        while (!canceled){
            Response response;

            try{
                response = bridgeInterceptor.intercept(chain, userRequest);
            }catch (IOException e){
                // Only ConnectionShutdownException counts as "not yet sent".
                boolean requestSendStarted = !(e instanceof ConnectionShutdownException);
                if (recover(e, requestSendStarted, userRequest)){
                    // A retry resends the same userRequest and does not increase followUpCount.
                    continue;
                }
                throw e;
            }

            if (priorResponse != null){
                // The prior response is stored without a body, so earlier bodies are never held in
                // the chain.
                response = response
                        .newBuilder()
                        .priorResponse(priorResponse
                                .newBuilder()
                                .body(null)
                                .build())
                        .build();
            }

            priorResponse = response;

            Request followUpRequest = null;
            try{
                followUpRequest = followUpRequest(priorResponse);
            }catch (IOException e){
                throw e;
            }
            if (followUpRequest == null){
                return response;
            }
            userRequest = followUpRequest;

            // The body of the discarded response is closed before the next attempt.
            Util.closeQuietly(response.body());
            followUpCount++;
            throwExceptionWhenException(followUpCount, followUpRequest, response);
        }

        // Reached only when the loop sees canceled set at the top of a pass.
        throw new IOException("Canceled");
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
