package com.tencent.submarine.business.minigame.network;

import com.tencent.qqmini.sdk.launcher.core.proxy.UploaderProxy;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Shared pieces of the mini-game network proxies: the multipart body of an upload and the error code of a failure.
 */
public final class MiniGameHttpUtil {

    private static final Pattern HTTP_STATUS = Pattern.compile("response but was '(\\d{3})");

    private MiniGameHttpUtil() {
    }

    /**
     * The form fields, then the file at filePath as the part named fileName, reporting progress to the listener.
     */
    public static RequestBody buildMultiPartBody(String fileType, Map<String, String> formData, String fileName,
                                                 String filePath, UploaderProxy.UploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (formData != null) {
            for (Map.Entry<String, String> entry : formData.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        File file = new File(filePath);
        builder.addFormDataPart(fileName, file.getName(), RequestBody.create(MediaType.parse(fileType), file));
        return new ProgressRequestBody(builder.build(), (bytesWritten, contentLength, done) -> {
            if (listener != null) {
                listener.onUploadProgress(contentLength > 0 ? (float) bytesWritten / contentLength : 0f,
                        bytesWritten, contentLength);
            }
        });
    }

    /**
     * The code a failure carries: a timeout answers HTTP 408, a web-socket handshake that another
     * HTTP status answered ("Expected HTTP 101 response but was '404 Not Found'") that status; any
     * other failure answers defaultCode.
     */
    public static int getRetCodeFrom(Throwable throwable, int defaultCode) {
        if (throwable instanceof SocketTimeoutException) {
            return HttpURLConnection.HTTP_CLIENT_TIMEOUT;
        }
        if (throwable instanceof ProtocolException && throwable.getMessage() != null) {
            Matcher status = HTTP_STATUS.matcher(throwable.getMessage());
            if (status.find()) {
                return Integer.parseInt(status.group(1));
            }
        }
        return defaultCode;
    }
}
