/*
 * Uploads one gzip log file as a multipart POST and reports progress through a callback. A Builder
 * supplies an UploadTaskInfo and a callback, and the constructor copies the zip path, parameter
 * map, report id, log type and any existing error code out of that info. execute() blocks the
 * calling thread. It first moves the state to UPLOADING, which fills the parameter map with app
 * and device fields. It then sends that map as a JSON header beside the streamed file and moves
 * the state to FINISHED or ERROR based on the response. Each state change is written back into the
 * shared UploadTaskInfo and forwarded to the callback.
 */
package com.tencent.qqlive.modules.vb.logupload;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import standin.backend.BackendRedirect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报Task
 */
class UploadTask {
    private static final String TAG = "UploadTask";

    public static final String REPORT_URL = "https://logs.example/upload/file?origin=1&channel=terminal_log";

    // 文件的唯一标示
    public static final String REPORT_LOG_ID = "reportLogID";
    // 设备的唯一标示号
    public static final String OMGID = "omgid";
    public static final String QIMEI = "qimei";
    public static final String DEVICE_ID = "deviceid";
    // 操作系统的版本
    public static final String SYS_VERSION = "sys_version";
    /**
     * These keys go into the parameter map that is sent as the callback-ext header;
     * updateParamsBaseInfo fills most values from ILogBaseInfoCallback.
     */
    public static final String QQ = "qq";
    public static final String QQ_OPENID = "qq_openid";
    public static final String GUID = "guid";
    public static final String VUID = "uid";
    public static final String PLATFORM = "platform";
    public static final String LOG_TYPE = "log_type";
    public static final String TASK_ID = "taskId";
    public static final String ERR_CODE = "errcode";

    public static final String APP_VERSION = "app_version";
    public static final String APP_NAME = "app_name";
    public static final String BUCKET_ID = "bucket_id";
    public static final String HAS_SDCARD = "has_sdcard";
    public static final String NETWORK_TYPE = "network_type";
    public static final String DOWN_LIB_VERSION = "downlib_version";

    /**
     * Header name that carries the whole parameter map serialized to JSON.
     */
    public static final String CALLBACK_EXT = "callback-ext";

    /**
     * Sent as the platform field in string form, "2".
     */
    public static final int PLATFORM_ANDROID_PHONE_APP = 2;

    /**
     * State values stored in UploadTaskInfo; changeUploadInfoState acts only on a real change, so
     * each transition notifies the callback once.
     */
    public static class UploadStateEnum {
        // 状态-初始化
        public static final int INITIALIZED = 0;
        // 状态-上传中
        public static final int UPLOADING = 1;
        // 状态-完成
        public static final int FINISHED = 2;
        // 状态-错误
        public static final int ERROR = 3;
    }

    @NonNull
    private static final OkHttpClient sOkHttpClient;
    static {
        // One client is shared by all tasks: 15 s connect and write timeouts, 10 s read timeout,
        // HTTP/1.1 only, and the BackendRedirect interceptor on every call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.protocols(Collections.<Protocol>singletonList(Protocol.HTTP_1_1));
        builder.addInterceptor(new BackendRedirect());
        sOkHttpClient = builder.build();
    }

    // 上报回调
    private final IWrapUploadCallback mUploadCallback;
    // 日志上传信息
    private final UploadTaskInfo mUploadTaskInfo;
    // 包含日志信息的参数map
    private Map<String, String> mParams;

    /**
     * Path of the file to upload; if it is empty, the log part is sent with no bytes.
     */
    private String mZipFileName;
    // 状态码
    private String mExtErrorCode = "0";
    // 日志type
    private int mLogType;

    private String mReportId;

    /**
     * With null task info every copied field keeps its default and mParams stays null, so putMap
     * and changeUploadInfoState do nothing, but execute still posts.
     */
    private UploadTask(@NonNull Builder builder) {
        this.mUploadCallback = builder.mUploadCallback;
        this.mUploadTaskInfo = builder.mUploadTaskInfo;
        if (mUploadTaskInfo != null) {
            mZipFileName = mUploadTaskInfo.getZipFileName();
            this.mParams = mUploadTaskInfo.getParams();
            if(this.mParams != null){
                String errorCode = mParams.get(ERR_CODE);
                if (!TextUtils.isEmpty(errorCode)) {
                    mExtErrorCode = errorCode;
                }
            }
            mReportId = mUploadTaskInfo.getReportId();
            mLogType = mUploadTaskInfo.getLogType();
        }

    }

    /**
     * Mutates mParams in place. It runs only on the UPLOADING transition, which happens before
     * execute serializes the map. If no base-info callback is registered, nothing is added, not
     * even the task id or error code.
     */
    private void updateParamsBaseInfo() {
        ILogBaseInfoCallback logBaseInfoCallback = LogUploadManager.getInstance().getLogBaseInfoCallback();
        if (logBaseInfoCallback != null){
            putMap(mParams, TASK_ID, mReportId);
            putMap(mParams, REPORT_LOG_ID, mReportId);
            putMap(mParams, ERR_CODE, mExtErrorCode);
            putMap(mParams, LOG_TYPE, String.valueOf(mLogType));

            putMap(mParams, APP_NAME, logBaseInfoCallback.getAppName()); //app name
            putMap(mParams, APP_VERSION, logBaseInfoCallback.getVersionName()); //app版本号
            putMap(mParams, QQ, logBaseInfoCallback.getQQUin());
            putMap(mParams, QQ_OPENID, logBaseInfoCallback.getQQOpenId());
            putMap(mParams, DEVICE_ID, logBaseInfoCallback.getAndroidId());
            putMap(mParams, GUID, logBaseInfoCallback.getGUID());
            putMap(mParams, VUID, logBaseInfoCallback.getVUId());
            putMap(mParams, OMGID, logBaseInfoCallback.getOMGID());
            putMap(mParams, QIMEI, logBaseInfoCallback.getQIMEI());
            putMap(mParams, SYS_VERSION, logBaseInfoCallback.getAndroidVersion());
            putMap(mParams, BUCKET_ID, logBaseInfoCallback.getBucketId());
            putMap(mParams, HAS_SDCARD, logBaseInfoCallback.isSDCardExist());
            putMap(mParams, NETWORK_TYPE, logBaseInfoCallback.getNetWorkType());
            putMap(mParams, DOWN_LIB_VERSION, logBaseInfoCallback.getTVKCurrentVersion());
            putMap(mParams, PLATFORM, String.valueOf(PLATFORM_ANDROID_PHONE_APP));
        }
    }

    /**
     * Skips a null map and any empty key or value, so a blank value never overwrites an entry that
     * is already in the map.
     */
    private void putMap(Map<String, String> map, String key, String value){
        if(map != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private void updateFileSize(long size) {
        if(mUploadTaskInfo != null){
            mUploadTaskInfo.setFileSize(size);
        }
    }

    /**
     * A call that repeats the current state is dropped. For example, once writeTo has set ERROR
     * with a "101" code, a later ERROR with "102" from execute's handler is ignored, so the first
     * code stays and onUploadFail fires once. State and code are stored before the callback check,
     * so they update even without a callback; in that case base info is not added.
     */
    private void changeUploadInfoState(int uploadState, String errorCode) {
        if (mUploadTaskInfo == null) {
            return;
        }
        if (mUploadTaskInfo.getUploadState() == uploadState) {
            return;
        }

        // 更新状态和错误码
        mUploadTaskInfo.setUploadState(uploadState).setErrorCode(errorCode);

        if (mUploadCallback == null) {
            return;
        }

        if (uploadState == UploadStateEnum.UPLOADING) {
            // 开始上传
            updateParamsBaseInfo();
            mUploadCallback.onUploadBegin(mUploadTaskInfo);
        } else if (uploadState == UploadStateEnum.FINISHED) {
            // 上报完成
            mUploadCallback.onUploadSuccess(mUploadTaskInfo);
        } else if (uploadState == UploadStateEnum.ERROR) {
            // 上报失败
            mUploadCallback.onUploadFail(this, mUploadTaskInfo);
        }
    }

    /**
     * Runs the whole request synchronously and returns after a response or a timeout; the outcome
     * is delivered only through the state and the callback.
     */
    public void execute() {
        // Must come first, because this transition adds the base info that the callback-ext header
        // below serializes.
        changeUploadInfoState(UploadStateEnum.UPLOADING, "0");
        MultipartBody.Builder formDataBuilder = new MultipartBody.Builder();
        formDataBuilder.setType(MultipartBody.FORM);

        // Streams the file only when OkHttp writes the request. No content length is declared, so
        // the body length is unknown up front.
        RequestBody content = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/gzip");
            }

            @Override
            public void writeTo(@NonNull BufferedSink sink) throws IOException {
                if (TextUtils.isEmpty(mZipFileName)) {
                    return;
                }
                File file = new File(mZipFileName);
                // File.length() returns 0 for a missing file; the FileInputStream that follows
                // then throws, and the task ends with a "101" error code.
                updateFileSize(file.length());
                try (BufferedInputStream fileIn = new BufferedInputStream(
                        new FileInputStream(file))) {
                    // Copies in 8 KB chunks until read returns -1.
                    byte[] buffer = new byte[8192];
                    for (int n = -1; (n = fileIn.read(buffer)) != -1; ) {
                        sink.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    // Read errors abort the request. The state becomes ERROR
                    // with "101" plus the exception text.
                    changeUploadInfoState(UploadStateEnum.ERROR,  "101" + e.toString());
                    Log.e(TAG, "upload interrupted e:" + e);
                    // Rethrowing fails the call instead of sending a truncated part.
                    throw new IOException(e);
                }
            }
        };
        // Form field name and filename are both "log".
        formDataBuilder.addPart(MultipartBody.Part.createFormData("log", "log", content));

        Request.Builder requestBuilder = new Request.Builder();
        final Gson gson = new GsonBuilder().create();
        try {
            // The parameter map travels as a single JSON header value, not as form fields.
            requestBuilder.url(Uri.parse(REPORT_URL).buildUpon().toString())
                    .addHeader(CALLBACK_EXT, gson.toJson(mParams))
                    .post(formDataBuilder.build());
            Request request = requestBuilder.build();
            Response response = sOkHttpClient.newCall(request).execute();
            try {
                int code = response.code();
                boolean success = response.isSuccessful();
                String body = "";
                //没有响应body时的默认值
                int ret = -100;

                if (response.body() != null) {
                    body = response.body().string();
                    // A non-JSON body throws JSONException and ends in ERROR with "103". optInt
                    // returns 0 when "ret" is absent, so a 2xx response whose JSON lacks ret
                    // counts as success.
                    JSONObject jsonResult = new JSONObject(body);
                    ret = jsonResult.optInt("ret");
                }

                Log.i(TAG, "report() executed. code=" + code +
                        " success=" + success + " reportId:" + mReportId+"  ret:"+ret);
                // Both conditions are required: an HTTP 200 with {"ret":5} ends in ERROR, with
                // that raw body as the error code.
                if (ret == 0 && success) {
                    changeUploadInfoState(UploadStateEnum.FINISHED, "0");
                } else {
                    //执行错误的body包含了出错原因，直接作为错误码返回
                    changeUploadInfoState(UploadStateEnum.ERROR, body);
                }

            } finally {
                if (response != null) {
                    // Closing releases the connection on every path, including a parse failure.
                    response.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            changeUploadInfoState(UploadStateEnum.ERROR, "102" + e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            changeUploadInfoState(UploadStateEnum.ERROR, "103" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            changeUploadInfoState(UploadStateEnum.ERROR, "104" + e.toString());
        }
    }

    /**
     * Both setters are optional, and build does not validate either value.
     */
    public static class Builder {
        private IWrapUploadCallback mUploadCallback;
        private UploadTaskInfo mUploadTaskInfo;

        public Builder setTaskUploadInfo(UploadTaskInfo taskUploadInfo) {
            this.mUploadTaskInfo = taskUploadInfo;
            return this;
        }

        public Builder setUploadCallback(IWrapUploadCallback uploadCallback) {
            this.mUploadCallback = uploadCallback;
            return this;
        }

        public UploadTask build() {
            return new UploadTask(this);
        }
    }
}
