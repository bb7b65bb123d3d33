/*
 * Keeps the latest splash preload response for the process as a singleton. On first read it is
 * filled lazily from a JCE cache file. `refresh` posts a preload request, replaces the in-memory
 * response, writes it to the cache file, and starts downloading the orders' resources. The static
 * `post` method is the shared JCE-over-HTTP call, and the real-time poll model uses it too. One
 * lock on the instance orders the lazy load, `initPreloadCacheResponse` and `refresh`, so a late
 * lazy load cannot replace a fresher response.
 */
package com.tencent.qqlive.qadsplash.model;

import android.content.Context;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadRequest;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.cache.minprogram.QADMiniProgramManager;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 开屏预加载：向广告服务请求预加载索引与订单，写入本地缓存文件，并预下载订单素材。
 * 冷启动选单只读这里的缓存。
 */
public class SplashAdPreloadModel {
    private static final String TAG = "SplashAdPreloadModel";
    private static final String CACHE_FILE = "qad_splash_preload.jce";
    public static final String PATH_PRELOAD = "/splash/preload";
    public static final String PATH_REALTIME_POLL = "/splash/realtime";

    private static final SplashAdPreloadModel INSTANCE = new SplashAdPreloadModel();

    /**
     * Both fields are volatile so the unlocked first check in `getPreloadResponse` sees the values
     * written under the lock.
     */
    private volatile SplashAdPreloadResponse mResponse;
    private volatile boolean mCacheLoaded;

    public static SplashAdPreloadModel getInstance() {
        return INSTANCE;
    }

    /**
     * 当前可用的预加载结果，首次调用时读本地缓存文件。
     */
    public SplashAdPreloadResponse getPreloadResponse() {
        // Double-checked: the flag is set only after the response is assigned. If there is no
        // cache file, the response stays null and the flag is still true, so the file is not read
        // again here.
        if (!mCacheLoaded) {
            synchronized (this) {
                if (!mCacheLoaded) {
                    mResponse = readCache();
                    mCacheLoaded = true;
                }
            }
        }
        return mResponse;
    }

    /** 当前的预加载缓存（首次取时读缓存文件）。 */
    public static SplashAdPreloadResponse getCacheResponse() {
        return INSTANCE.getPreloadResponse();
    }

    /** 还没有缓存时重读一次缓存文件。 */
    public static void initPreloadCacheResponse() {
        synchronized (INSTANCE) {
            // Unlike the lazy path, this reads the file again whenever the response is null, even
            // if an earlier read already found nothing.
            if (INSTANCE.mResponse == null) {
                INSTANCE.mResponse = INSTANCE.readCache();
                INSTANCE.mCacheLoaded = true;
            }
        }
    }

    public static String getMajorCacheFilePath() {
        Context context = QADUtilsConfig.getAppContext();
        // With no app context there is no path, so `readCache` returns null and `writeCache` does
        // nothing.
        return context == null ? null : new File(context.getFilesDir(), CACHE_FILE).getAbsolutePath();
    }

    /**
     * 同步请求预加载（在子线程调用）。成功时替换缓存并下载各订单素材，返回是否成功。
     */
    public boolean refresh() {
        SplashAdPreloadRequest request = new SplashAdPreloadRequest();
        request.dateKey = QADUtil.getTodayDate();
        request.screenWidth = QADUtil.sWidth;
        request.screenHeight = QADUtil.sHeight;
        SplashAdPreloadResponse response = new SplashAdPreloadResponse();
        // On a network or decode failure the existing cache, in memory and on disk, is kept.
        if (!post(PATH_PRELOAD, request, response)) {
            return false;
        }
        // A nonzero server error code also keeps the old cache.
        if (response.errCode != 0) {
            QAdLog.w(TAG, "preload errCode=" + response.errCode);
            return false;
        }
        // Setting the flag under the same lock stops a lazy load running at the same time from
        // overwriting this response with the file's older contents.
        synchronized (this) {
            mResponse = response;
            mCacheLoaded = true;
        }
        // The file is written after memory is updated. A write failure is only logged, and
        // `refresh` still returns true.
        writeCache(response);
        QADImageManager.get().loadResource(response.splashAdPreloadOrderInfo);
        QADMiniProgramManager.get().cacheMiniProgramResource(response);
        QAdLog.i(TAG, "preload success, orders="
                + (response.splashAdPreloadOrderInfo == null ? 0 : response.splashAdPreloadOrderInfo.size())
                + ", today=" + (OrderUtils.getTodayIndex(QADUtil.getTodayDate()) != null));
        return true;
    }

    /**
     * 以 JCE 编码 POST 到广告服务的 path，解出应答到 response，返回是否成功。
     */
    public static boolean post(String path, JceStruct request, JceStruct response) {
        // The request URL is the configured ad server base URL with the path appended, for example
        // base + "/splash/preload".
        String base = QAdCommonConfigManager.shareInstance().getServerInfoConfig().getAdServerUrl();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            // The connect and read timeouts are each 3000 ms, so a stalled server can hold the
            // calling thread for about 6 s.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(request.toByteArray("UTF-8"));
            }
            // Any status other than 200 counts as failure. `getResponseCode` is called again for
            // the log line and returns the cached status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                QAdLog.w(TAG, "post " + path + " http " + connection.getResponseCode());
                return false;
            }
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = readAll(in);
            }
            JceInputStream is = new JceInputStream(body);
            is.setServerEncoding("UTF-8");
            // The caller's response object is filled in place. On failure it may be left partly
            // filled, so callers must check the return value.
            response.readFrom(is);
            return true;
        } catch (Throwable t) {
            QAdLog.e(TAG, t, "post " + path);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reads until `read` returns -1, or 0, which `InputStream` gives only for a zero-length
        // buffer.
        while ((len = in.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    private SplashAdPreloadResponse readCache() {
        String path = getMajorCacheFilePath();
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            JceInputStream is = new JceInputStream(readAll(in));
            is.setServerEncoding("UTF-8");
            SplashAdPreloadResponse response = new SplashAdPreloadResponse();
            response.readFrom(is);
            return response;
        } catch (Throwable t) {
            QAdLog.e(TAG, t, "readCache");
            return null;
        }
    }

    private void writeCache(SplashAdPreloadResponse response) {
        String path = getMajorCacheFilePath();
        if (path == null) {
            return;
        }
        // The data goes to a ".tmp" file first, so a failed write leaves the previous cache file
        // in place. If the rename fails, it is only logged.
        File tmp = new File(path + ".tmp");
        try (OutputStream os = new FileOutputStream(tmp)) {
            os.write(response.toByteArray("UTF-8"));
        } catch (IOException e) {
            QAdLog.e(TAG, e, "writeCache");
            return;
        }
        if (!tmp.renameTo(new File(path))) {
            QAdLog.w(TAG, "writeCache rename failed");
        }
    }
}
