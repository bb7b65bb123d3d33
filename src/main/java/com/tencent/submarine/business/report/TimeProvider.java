/*
 * Fetches a server clock reading once per provider instance and pairs it with the device's elapsed
 * realtime taken when it was parsed, so callers can map elapsed time to server time. Clients start
 * the fetch with call("req"), which returns the current pair at once, zeros until a fetch
 * succeeds; the result is then announced by notifyChange on a URI ending in
 * serverTime/elapsedRealTime. A zero mServerTime means unknown and gates new requests, retries and
 * parsing, while mDoingRequest keeps one fetch in flight. Insert, update, delete, query and
 * getType are inert.
 */
package com.tencent.submarine.business.report;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.submarine.basic.basicapi.BasicApplication;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.network.http.HttpRequester;
import com.tencent.submarine.basic.network.http.RequestCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeProvider extends ContentProvider {
    private static final String TAG = "TimeProvider";
    private static final String REQUEST_TIME_URL = "http://clock.example/checktime?otype=json";
    private static final int RETRY_MAX = 2;
    private static final String METHOD = "req";
    private static final String KEY_SERVER_TIME = "serverTime";
    private static final String KEY_LOCAL_TIME = "elapsedRealTime";

    private Context mContext;
    private Handler mHandler;
    private volatile boolean mDoingRequest;
    private volatile long mServerTime;
    private volatile long mLocalTime;
    private volatile int mRetryTimes;

    @Override
    public boolean onCreate() {
        mContext = BasicApplication.getAppContext();
        mHandler = new Handler(Looper.getMainLooper());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The fetch is asynchronous, so the first call normally returns 0 for both values; callers
        // learn the result through the change notification.
        if (METHOD.equals(method) && mServerTime == 0) {
            doRequest2();
        }

        Bundle result = new Bundle();
        result.putLong(KEY_SERVER_TIME, mServerTime);
        result.putLong(KEY_LOCAL_TIME, mLocalTime);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] selection, String arg, String[] args, String sort) {
        return null;
    }

    @SuppressLint("DefaultLocale")
    private void doRequest2() {
        QQLiveLog.i(TAG, String.format("doRequest() currentDoingRequest=%b serverTime=%d", mDoingRequest, mServerTime));
        // If the time is already known, observers are notified again on the main thread instead of
        // fetching.
        if (mServerTime != 0) {
            mDoingRequest = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback();
                }
            });
            return;
        }

        // Checking and setting mDoingRequest under the provider's lock stops concurrent callers
        // from starting two fetches; each new fetch starts with a zero retry count.
        synchronized (this) {
            if (mDoingRequest) {
                return;
            }
            mRetryTimes = 0;
            mDoingRequest = true;
            requestServerTime();
        }
    }

    private void requestServerTime() {
        HttpRequester.getInstance().requestGet(REQUEST_TIME_URL, createTimeCallback());
    }

    private RequestCallback createTimeCallback() {
        return new RequestCallback() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onFinish(long id, int oringinError, Map<String, String> headers, byte[] buffer) {
                String retJson = null;
                synchronized (this) {
                    // A parse failure and a missing body both leave mServerTime at 0, which
                    // triggers a retry.
                    if (mServerTime == 0) {
                        if (buffer != null) {
                            retJson = new String(buffer);
                            parseServerTime(retJson);
                        }

                        // 请求失败时重试，最多 RETRY_MAX 次
                        if (mServerTime == 0 && mRetryTimes < RETRY_MAX) {
                            mRetryTimes++;
                            QQLiveLog.i(TAG, String.format("do retry. getServerTime.onFinish(err=%d retJson=%s) requestTimes=%d", oringinError, retJson, mRetryTimes));
                            requestServerTime();
                            return;
                        }
                    }
                }

                // 无论成功或最终失败，都广播一下服务器和本地的时间对应。
                mDoingRequest = false;
                // Reached after success or after the retries run out; notifyCallback then sends
                // nothing if the time is still unknown.
                QQLiveLog.i(TAG, String.format("getServerTime.onFinish(err=%d retJson=%s) serverTime=%d", oringinError, retJson, mServerTime));
                notifyCallback();
            }
        };
    }

    /**
     * Cuts from the first '{' to the last '}', e.g. cb({"s":"o","t":1}); becomes {"s":"o","t":1};
     * text without a '{', or whose last '}' is absent or at index 0, is returned whole.
     */
    private static String extractJson(String retJson) {
        int lBrace = retJson.indexOf('{');
        if (lBrace < 0) {
            return retJson;
        }
        int rBrace = retJson.lastIndexOf('}');
        if (rBrace <= 0) {
            return retJson;
        }
        return retJson.substring(lBrace, rBrace + 1);
    }

    private boolean parseServerTime(String retJson) {
        String json = extractJson(retJson);
        JSONObject root = null;
        try {
            root = new JSONObject(json);
        } catch (JSONException ignored) {
            // Unparseable text counts as failure and leaves both times unchanged.
            return false;
        }

        try {
            // Accepted only when field s equals "o"; t is in seconds, so t = 5 gives 5000 ms.
            // Missing fields are logged and leave the time at 0.
            if (mServerTime == 0 && "o".equals(root.getString("s"))) {
                mServerTime = root.getLong("t") * 1000L;
                // Local elapsed realtime is captured right after, so the pair marks the same
                // moment.
                mLocalTime = SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            QQLiveLog.e(TAG, e);
        }

        return mServerTime != 0;
    }

    @SuppressLint("DefaultLocale")
    private void notifyCallback() {
        Uri uri = null;
        // Both values must be non-zero; the URI appends serverTime and then elapsedRealTime as two
        // path segments under the base URI.
        if (mServerTime != 0 && mLocalTime != 0) {
            uri = TimeUriHelper.getBaseUri(mContext).buildUpon().appendPath(String.valueOf(mServerTime)).appendPath(String.valueOf(mLocalTime)).build();
        }

        QQLiveLog.i(TAG, String.format("callback() serverTime=%d elapsedRealTime=%d uri=%s", mServerTime, mLocalTime, uri));
        if (uri != null) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
    }
}
