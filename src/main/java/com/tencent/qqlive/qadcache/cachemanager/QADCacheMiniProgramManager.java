package com.tencent.qqlive.qadcache.cachemanager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadcache.base.QADCacheFodderManager;
import com.tencent.qqlive.qadcache.bean.MiniProgramInfo;
import com.tencent.qqlive.qadcache.fetcher.QADCacheMiniProgramResourcesFetcher;
import com.tencent.qqlive.qadcache.fetcher.QADCacheResourcesFetcher;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches the packages of the mini programs that ads open, so that a click opens them at once.
 * A subclass reads the mini programs out of its kind of ad response ({@link #parseCacheParams},
 * {@link #getMiniProgramInfo()}); this class downloads each one's package (the file at the ad's
 * mini-program URL, checked against the {@code md5=} the URL carries) into the cache folder, most
 * important first, and keeps each mini program's package info in a file beside it. Expired
 * records and, past the size limit, the oldest files are removed first.
 *
 * @param <T> the ad response a subclass reads
 * @param <D> the ad data each mini program comes from
 */
public abstract class QADCacheMiniProgramManager<T, D> extends QADCacheFodderManager {

    private static final String TAG = "[QADCache]QADCacheMiniProgramManager";
    private static final String PACKAGE_SUFFIX = ".pkg";
    private static final String INFO_PREFIX = "info_";
    private static final String INFO_SUFFIX = ".json";
    private static final long DEFAULT_MAX_SIZE = 50 * 1024 * 1024L;

    /** Running downloads by the package MD5 (the fetcher removes its own entry when it ends). */
    public static final Map<String, QADCacheMiniProgramResourcesFetcher> fetchTasks = new ConcurrentHashMap<>();
    /** The package info of each mini program (by name) known on this device. */
    private static final Map<String, MiniProgramPackageInfo> sPackageInfos = new ConcurrentHashMap<>();

    /** A mini program's package: whose it is, where it comes from, its MD5 and package type. */
    public static class MiniProgramPackageInfo {
        public String userName;
        public String url;
        public String md5;
        public int packageType;

        @Override
        public String toString() {
            return "MiniProgramPackageInfo{userName=" + userName + ", url=" + url + ", md5=" + md5 + "}";
        }
    }

    /** A package to download together with the mini program it belongs to. */
    public static class MiniProgramPackageInfoWrapper<D> {
        public MiniProgramPackageInfo packageInfo;
        public MiniProgramInfo<D> info;

        @Override
        public String toString() {
            return "MiniProgramPackageInfoWrapper{" + packageInfo + ", " + info + "}";
        }
    }

    public QADCacheMiniProgramManager() {
        suffix = PACKAGE_SUFFIX;
    }

    /**
     * Reads the mini programs out of the response and caches their packages, on a worker thread.
     */
    public void cacheMiniProgramResource(T response) {
        if (!isCacheMiniProgramEnabled()) {
            QAdLog.d(TAG, "cacheMiniProgram, cache mini program disabled.");
            return;
        }
        QAdThreadManager.INSTANCE.execIo(() -> {
            if (parseCacheParams(response)) {
                doCacheResourceInternal(getMiniProgramInfo());
            }
        });
    }

    /** Reads the response into the subclass's collections; true if it holds any mini program. */
    protected abstract boolean parseCacheParams(T response);

    /** The mini programs collected by {@link #parseCacheParams}. */
    protected abstract List<MiniProgramInfo<D>> getMiniProgramInfo();

    /** The mini program of one ad data, or null if it opens none. */
    protected abstract MiniProgramInfo<D> getMiniProgramInfo(D data, Map<String, String> vrReportParams);

    protected abstract boolean isEffectMiniProgramOrder(D data);

    /** The mini programs of every ad data in the param, each with its own report params. */
    protected List<MiniProgramInfo<D>> getMiniProgramInfo(MapCacheParam<D> param) {
        List<MiniProgramInfo<D>> list = new ArrayList<>();
        if (param == null || param.adActions == null) {
            return list;
        }
        for (D data : param.adActions) {
            MiniProgramInfo<D> info = getMiniProgramInfo(data, param.getVrReportParams(data));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    protected MiniProgramInfo<D> createMiniProgramInfo(D data, String adTraceData, String token, String url,
            String wxaAppId, String appName, Map<String, String> vrReportParams) {
        if (data == null || TextUtils.isEmpty(url)) {
            return null;
        }
        MiniProgramInfo<D> info = new MiniProgramInfo<>();
        info.data = data;
        info.adTraceData = adTraceData;
        info.token = token;
        info.url = url;
        info.wxaAppId = wxaAppId;
        info.appName = appName;
        info.reportParams = vrReportParams;
        return info;
    }

    /**
     * The package info saved for a mini program, read from its file the first time; null if none
     * was saved.
     */
    protected MiniProgramPackageInfo loadPackageInfo(String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        MiniProgramPackageInfo info = sPackageInfos.get(appName);
        if (info != null) {
            return info;
        }
        File file = getPackageInfoFile(appName);
        if (file == null || !file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONObject json = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            info = new MiniProgramPackageInfo();
            info.userName = json.optString("userName");
            info.url = json.optString("url");
            info.md5 = json.optString("md5");
            info.packageType = json.optInt("packageType", -1);
            sPackageInfos.put(appName, info);
            return info;
        } catch (Throwable e) {
            QAdLog.e(TAG, e, "loadPackageInfo failed, appName=" + appName);
            return null;
        }
    }

    /** Writes the package info of a downloaded package to its file and keeps it in memory. */
    protected void savePackageInfo2File(MiniProgramPackageInfoWrapper<D> wrapper) {
        if (wrapper == null || wrapper.packageInfo == null || TextUtils.isEmpty(wrapper.packageInfo.userName)) {
            return;
        }
        MiniProgramPackageInfo info = wrapper.packageInfo;
        sPackageInfos.put(info.userName, info);
        File file = getPackageInfoFile(info.userName);
        if (file == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONObject json = new JSONObject();
            json.put("userName", info.userName);
            json.put("url", info.url);
            json.put("md5", info.md5);
            json.put("packageType", info.packageType);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            QAdLog.d(TAG, "savePackageInfo2File, " + info);
        } catch (Throwable e) {
            QAdLog.e(TAG, e, "savePackageInfo2File failed");
        }
    }

    /**
     * Downloads the packages of the mini programs, higher priority first; a package whose saved
     * info has the same MD5 and whose file is still valid is not downloaded again.
     */
    protected void doCacheResourceInternal(List<MiniProgramInfo<D>> list) {
        if (list == null || list.isEmpty()) {
            QAdLog.d(TAG, "cacheMiniProgram, nothing to cache.");
            return;
        }
        if (getPath() == null) {
            QAdLog.w(TAG, "cacheMiniProgram, no cache dir.");
            return;
        }
        updateDBCache();
        trimCache();
        List<MiniProgramInfo<D>> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> Integer.compare(b.priority, a.priority));
        for (MiniProgramInfo<D> info : sorted) {
            MiniProgramPackageInfoWrapper<D> wrapper = createPackageInfoWrapper(info);
            if (wrapper == null) {
                continue;
            }
            MiniProgramPackageInfo saved = loadPackageInfo(info.appName);
            if (saved != null && TextUtils.equals(saved.md5, wrapper.packageInfo.md5)
                    && validateFile(wrapper.packageInfo.url)) {
                QAdLog.d(TAG, "cacheMiniProgram, package cached already: " + saved);
                continue;
            }
            downloadPackage(wrapper);
        }
    }

    private MiniProgramPackageInfoWrapper<D> createPackageInfoWrapper(MiniProgramInfo<D> info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return null;
        }
        MiniProgramPackageInfo packageInfo = new MiniProgramPackageInfo();
        packageInfo.userName = info.appName;
        packageInfo.url = info.url;
        packageInfo.md5 = getMd5FromUrl(info.url);
        packageInfo.packageType = parsePackageType(info.url);
        MiniProgramPackageInfoWrapper<D> wrapper = new MiniProgramPackageInfoWrapper<>();
        wrapper.packageInfo = packageInfo;
        wrapper.info = info;
        return wrapper;
    }

    protected void downloadPackage(MiniProgramPackageInfoWrapper<D> wrapper) {
        if (wrapper == null || wrapper.packageInfo == null || wrapper.info == null) {
            QAdLog.w(TAG, "package info is null.");
            return;
        }
        doDownload(wrapper);
    }

    /** Starts the download of the wrapper's package unless it runs already or is cached. */
    protected void doDownload(MiniProgramPackageInfoWrapper<D> wrapper) {
        MiniProgramPackageInfo packageInfo = wrapper.packageInfo;
        String url = packageInfo.url;
        String vid = AdCoreUtils.toMd5(url);
        String taskKey = TextUtils.isEmpty(packageInfo.md5) ? vid : packageInfo.md5;
        synchronized (fetchTasks) {
            if (fetchTasks.containsKey(taskKey)) {
                QAdLog.d(TAG, "doDownload, downloading already: " + url);
                return;
            }
            if (validateFile(url)) {
                savePackageInfo2File(wrapper);
                return;
            }
            QADCacheFodderItem item = QADCacheFodderItem.getRecord(vid);
            if (item == null || !TextUtils.equals(item.url, url)) {
                QADCacheFodderItem.delete(vid);
                item = new QADCacheFodderItem(vid, packageInfo.md5, url, QADCacheFodderItem.FODDER_TYPE_MINI_PROGRAME);
                item.insert();
            }
            QADCacheMiniProgramResourcesFetcher fetcher = createDownloadFetcher(wrapper, item, getFileName(url),
                    getTmpFileName(url));
            if (fetcher == null) {
                return;
            }
            fetcher.setCacheMiniProgramManager(this);
            fetcher.setMiniProgramFileMd5(taskKey);
            fetcher.setUserName(packageInfo.userName);
            fetcher.setPackageType(packageInfo.packageType);
            fetcher.setReportParams(wrapper.info.reportParams);
            fetcher.setVrReportEnabled(true);
            fetchTasks.put(taskKey, fetcher);
            QAdLog.d(TAG, "doDownload, start: " + packageInfo);
            QAdThreadManager.INSTANCE.execIo(fetcher);
        }
    }

    protected QADCacheMiniProgramResourcesFetcher createDownloadFetcher(MiniProgramPackageInfoWrapper<D> wrapper,
            QADCacheFodderItem fodderItem, String path, String tmpPath) {
        return new QADCacheMiniProgramResourcesFetcher(fodderItem, path, tmpPath,
                new QADCacheResourcesFetcher.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(String url) {
                        savePackageInfo2File(wrapper);
                    }

                    @Override
                    public void onTaskDestroy() {
                    }
                });
    }

    /** Whether packages are cached at all (the in-video ads always cache them). */
    protected boolean isCacheMiniProgramEnabled() {
        return true;
    }

    /** Sets {@link #path}, the cache folder, ending with a separator. */
    protected void initPath() {
        Context context = AdCoreUtils.CONTEXT;
        if (context != null && context.getFilesDir() != null) {
            path = context.getFilesDir().getAbsolutePath() + File.separator + "qad_cache" + File.separator
                    + "wx_miniprogram" + File.separator;
        }
    }

    @Override
    protected long getExpiredTime() {
        if (expiredTime <= 0) {
            expiredTime = MAX_CACHE_DURATION;
        }
        return expiredTime;
    }

    protected long getMaxSize() {
        if (maxSize <= 0) {
            maxSize = DEFAULT_MAX_SIZE;
        }
        return maxSize;
    }

    @Override
    protected int getFodderType() {
        return QADCacheFodderItem.FODDER_TYPE_MINI_PROGRAME;
    }

    @Override
    public boolean validateFile(String url) {
        return validateFileForReason(url) == VALID;
    }

    @Override
    public int validateFileForReason(String url) {
        String fileName = getFileName(url);
        return fileName == null ? FILE_NOT_FOUND : validateFileMd5(fileName, getMd5FromUrl(url));
    }

    /** Checks a downloaded file (the temporary one) against the MD5 that the package URL carries. */
    public int validateFileForReason(String url, String filePath) {
        return TextUtils.isEmpty(filePath) ? FILE_NOT_FOUND : validateFileMd5(filePath, getMd5FromUrl(url));
    }

    @Override
    public String getFileName(String url) {
        String dir = getPath();
        return dir == null || TextUtils.isEmpty(url) ? null : dir + AdCoreUtils.toMd5(url) + suffix;
    }

    @Override
    public String getTmpFileName(String url) {
        String name = getFileName(url);
        return name == null ? null : name + TMP_SUFFIX;
    }

    private String getPath() {
        if (path == null) {
            initPath();
        }
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return path;
    }

    private File getPackageInfoFile(String appName) {
        String dir = getPath();
        return dir == null ? null : new File(dir + INFO_PREFIX + AdCoreUtils.toMd5(appName) + INFO_SUFFIX);
    }

    /** Removes the oldest packages while the folder is larger than the limit. */
    private void trimCache() {
        long size = getCacheSize(path);
        File[] files = getCacheFiles(path);
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (size <= getMaxSize()) {
                break;
            }
            if (file.getName().endsWith(PACKAGE_SUFFIX)) {
                size -= file.length();
                QAdLog.d(TAG, "trimCache, delete " + file.getName());
                file.delete();
            }
        }
    }

    private static String getMd5FromUrl(String url) {
        try {
            String md5 = Uri.parse(url).getQueryParameter("md5");
            return md5 == null ? "" : md5;
        } catch (Throwable e) {
            return "";
        }
    }

    private static int parsePackageType(String url) {
        try {
            String type = Uri.parse(url).getQueryParameter("type");
            return type == null ? 0 : Integer.parseInt(type);
        } catch (Throwable e) {
            return 0;
        }
    }
}
