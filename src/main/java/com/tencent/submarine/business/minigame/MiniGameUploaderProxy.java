/*
 * Uploads files for the mini-game SDK by posting a multipart body through the shared OkHttp client
 * and reporting the outcome to the SDK's UploadListener. upload schedules the work on a
 * ThreadManager thread, where it builds the request, stores the resulting Call in mTaskMap under
 * the URL, then enqueues it. The OkHttp callbacks report headers, body or failure and drop the map
 * entry. abort cancels by looking up that same URL key, so it only reaches calls that upload has
 * already registered.
 */
package com.tencent.submarine.business.minigame;

import android.util.Log;

import com.tencent.qqlive.imagelib.okhttp.OkHttpNetworkHelper;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqmini.sdk.annotation.ProxyService;
import com.tencent.qqmini.sdk.launcher.core.proxy.UploaderProxy;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.minigame.network.MiniGameHttpUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

@ProxyService(proxy = UploaderProxy.class)
public class MiniGameUploaderProxy extends UploaderProxy {

    private static final String TAG = "MiniGameUploaderProxy";

    private static final String POST = "POST";
    private static final String CANCELED = "Canceled";

    /**
     * Keyed by upload URL; a second upload to the same URL replaces the stored Call.
     */
    public ConcurrentHashMap<String, Call> mTaskMap = new ConcurrentHashMap<>();

    @Override
    public boolean upload(String url, Map<String, String> header, String fileType, String fileName, String filePath,
                          final Map<String, String> formData, int timeout, final UploadListener listener) {

        // A null listener does not stop the upload; each report below checks for null first.
        if (listener == null) {
            QQLiveLog.i(TAG, "upload listener is null");
        }

        // Building and enqueueing happen off the caller's thread, so upload returns true before
        // any request exists.
        ThreadManager.getInstance().post(() -> {
            OkHttpClient okHttpClient = OkHttpNetworkHelper.getOkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.tag(okHttpClient).url(url).addHeader("Charset", "utf-8").addHeader("connection", "keep-alive");

            updateReqBuild(header, builder);

            // The multipart body is built by MiniGameHttpUtil from the file path, file type and
            // form fields, and the listener is passed in as well.
            builder.method(POST, MiniGameHttpUtil.buildMultiPartBody(fileType, formData, fileName, filePath, listener));
            Call httpCall = okHttpClient.newCall(builder.build());
            // Registering before enqueue lets abort find the call as soon as this task has run.
            mTaskMap.put(url, httpCall);

            httpCall.enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException err) {
                    Log.e(TAG, "httpConnect err url:" + url, err);
                    onUploadFailed(listener, err);
                    mTaskMap.remove(url);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    // A cancelled call that still delivers a response is reported with -5, the
                    // same code onUploadFailed uses for a "Canceled" IOException.
                    if (call.isCanceled()) {
                        // 取消请求
                        if (listener != null) {
                            listener.onUploadFailed(-5, "upload error:cancel");
                        }
                        response.close();
                        return;
                    }

                    int retCode = response.code();
                    Map<String, List<String>> headers = response.headers().toMultimap();
                    if (listener != null) {
                        // Headers are reported before the body is read, so the listener gets them
                        // even if reading the body fails below.
                        listener.onUploadHeadersReceived(retCode, headers);

                        // 收到响应，正常上报
                        if (response.body() != null) {
                            byte[] body;
                            try {
                                // bytes() reads the whole body into memory; a read error closes
                                // the response and is reported as a network failure.
                                body = response.body().bytes();
                            } catch (IOException e) {
                                response.close();
                                mTaskMap.remove(url);
                                onUploadFailed(listener, e);
                                return;
                            }
                            listener.onUploadSucceed(retCode, body, headers);
                        }
                    }
                    response.close();
                    mTaskMap.remove(url);
                }
            });
        });

        return true;
    }

    /**
     * Copies caller headers, skipping null keys and null values; addHeader appends, so these sit
     * beside the Charset and connection headers added earlier.
     */
    private void updateReqBuild(Map<String, String> header, Request.Builder builder) {
        if (header != null) {
            for (String key : header.keySet()) {
                if (key != null && header.get(key) != null) {
                    builder.addHeader(key, header.get(key));
                }
            }
        }
    }

    /**
     * An IOException whose message is "Canceled" becomes code -5; any other gets the code
     * MiniGameHttpUtil extracts from it, with -1 passed as the fallback.
     */
    final void onUploadFailed(UploadListener listener, IOException err) {
        if (listener != null) {
            if (CANCELED.equals(err.getLocalizedMessage())) {
                listener.onUploadFailed(-5, "upload error:cancel");
            } else {
                listener.onUploadFailed(MiniGameHttpUtil.getRetCodeFrom(err, -1), "request error:network");
            }
        }
    }

    @Override
    public void abort(String url) {
        // Runs on the same ThreadManager as upload; the entry is removed even when no call is
        // found.
        ThreadManager.getInstance().post(() -> {
            Call call = mTaskMap.get(url);
            if (call != null) {
                call.cancel();
            }
            mTaskMap.remove(url);
        });
    }
}
