/*
 * Keeps offline web resource packages on disk under rootDir and answers, per bid, which remote URL
 * has a local file to serve instead. A refresh starts in requestWebAppInfo, either from a caller
 * or from the lifecycle observer when the app comes back to the foreground. The result arrives in
 * resourcePackageDataListener, which compares the server's packages with local versions, clears
 * and re-downloads changed ones on an IO thread, and deletes local packages the server no longer
 * confirms. Each unpacked package's rules.json is parsed into rulesMap, which hasLocalUrl,
 * convertUrlToLocalFilePath and buildPageResult read during page loads. registerLifeCycle must be
 * called for foreground refreshes to happen.
 */
package com.tencent.submarine.basic.webview.webclient.webapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.basicapi.utils.FileUtil;
import com.tencent.submarine.basic.basicapi.utils.MD5Utils;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.lifecycle.AppLifeCycleObserver;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.webview.webclient.callback.WebViewClientPageResult;
import com.tencent.submarine.business.tab.manager.TabManagerHelper;
import com.tencent.submarine.download.ListResourcePackageData;
import com.tencent.submarine.download.ResourcePackageData;
import com.tencent.submarine.download.ResourceRequestType;
import com.tencent.submarine.download.ResourceRequester;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAppManager {

    private static final String TAG = "WebAppManager";

    /**
     * Passed as the source argument of requestWebAppInfo and handed back through
     * OnWebAppRequestListener, so a listener can tell which trigger a result belongs to.
     */
    public static final int SOURCE_START = 0;
    public static final int SOURCE_FOREGROUND = 1;
    /**
     * Set on going to background. It is cleared only when a foreground refresh actually starts, so
     * a foreground return with the switch off leaves it set and the next return tries again.
     */
    private boolean appBackground;
    /**
     * True from requestWebAppInfo until the listener's onSuccess or onFailure runs, and blocks
     * foreground-triggered requests in between. It turns false while downloads started by
     * onSuccess may still be running.
     */
    private boolean onWebAppInfoChecking;
    /**
     * Only the latest request's source is kept; a new request overwrites it before an earlier one
     * is answered.
     */
    private int source;
    private OnWebAppRequestListener onWebAppRequestListener;

    private final AppLifeCycleObserver.AppLifeCycle appLifeCycle = new AppLifeCycleObserver.AppLifeCycle() {
        @Override
        public void onAppForeground() {
            super.onAppForeground();
            QQLiveLog.i(TAG, "lifeCycle foreground");
            // The first foreground event after registering does nothing because appBackground
            // starts false, so only a real background-to-foreground switch with no request in
            // flight triggers a refresh.
            if (appBackground && !onWebAppInfoChecking) {
                // 仅在开关开启后，且从后台切换到前台需要拉取
                if (TabManagerHelper.isToggleOn("switch_h5_offline_package")) {
                    requestWebAppInfo(SOURCE_FOREGROUND);
                    appBackground = false;
                }
            }
        }

        @Override
        public void onAppBackground() {
            super.onAppBackground();
            QQLiveLog.i(TAG, "lifeCycle background");
            appBackground = true;
        }

        @Override
        public void onAppExit() {
            super.onAppExit();
            // Once unregistered on exit, foreground refreshes stop until registerLifeCycle is
            // called again.
            AppLifeCycleObserver.getInstance().unregisterObserver(appLifeCycle);
        }
    };
    private ResourceRequester.OnResourcePackageDataListener resourcePackageDataListener = new ResourceRequester.OnResourcePackageDataListener() {

        @Override
        public void onSuccess(List<ListResourcePackageData> webAppInfoList) {
            // Only bids in this fixed list are looked up on disk and considered for deletion. A
            // server bid outside it has no local version to compare, so needUpdate stays true and
            // it is cleared and downloaded again on every refresh.
            onWebAppInfoRequestSuccess(webAppInfoList, Arrays.asList("30033"));

            QQLiveLog.i(TAG, "resource package handle success end");
            onWebAppInfoChecking = false;

            if (onWebAppRequestListener != null) {
                onWebAppRequestListener.onSuccess(source);
            }
        }

        @Override
        public void onFailure() {
            QQLiveLog.i(TAG, "resource package request failure");
            // Dropping all parsed rules makes lookups report no local file until a later
            // successful refresh parses rules again; files on disk are left in place.
            rulesMap.clear();
            onWebAppInfoChecking = false;

            if (onWebAppRequestListener != null) {
                onWebAppRequestListener.onFailure(source);
            }
        }
    };

    /**
     * get() returns the instance made here; the private constructor leaves this as the only way to
     * obtain one.
     */
    private static Singleton<WebAppManager> singleton = new Singleton<WebAppManager>() {
        @Override
        protected WebAppManager create(Object... params) {
            return new WebAppManager();
        }
    };

    /**
     * bid : Map< Key(url), Value(localFilePath) >.
     */
    private Map<String, Map<String, String>> rulesMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Every package folder is rootDir/bid, and isInsideDir checks candidate paths against this
     * root.
     */
    private String rootDir = FileUtil.getWebViewCacheDir() + File.separator + "resources";

    private WebAppManager() {

    }

    public void setOnWebAppRequestListener(OnWebAppRequestListener onWebAppRequestListener) {
        this.onWebAppRequestListener = onWebAppRequestListener;
    }

    public static WebAppManager get() {
        return singleton.get();
    }

    public void registerLifeCycle() {
        QQLiveLog.i(TAG, "register lifecycle");
        AppLifeCycleObserver.getInstance().registerObserver(appLifeCycle);
    }

    /**
     * Returns the stored inner map itself, or null when the bid has no parsed rules.
     */
    public Map<String, String> getRulesMap(String bid) {
        return rulesMap.get(bid);
    }

    public boolean hasLocalUrl(String bid, String url) {
        Map<String, String> rulesMapTmp = rulesMap.get(bid);
        if (rulesMapTmp == null) {
            return false;
        }

        String[] urlKeyAndParamsArr = splitUrlKeyAndParams(url);
        if (urlKeyAndParamsArr == null) {
            return false;
        }

        String urlKey = urlKeyAndParamsArr[0];
        return !Utils.isEmpty(rulesMapTmp.get(urlKey));
    }

    /**
     * The listener is set again before every send because ResourceRequester is obtained as a
     * shared instance; the answer comes back through resourcePackageDataListener.
     */
    public void requestWebAppInfo(int source) {
        this.onWebAppInfoChecking = true;
        this.source = source;

        ResourceRequester resourceRequester = ResourceRequester.getInstance();
        resourceRequester.setResourcePackageDataListener(resourcePackageDataListener);
        resourceRequester.sendFileRequest();
    }

    /**
     * 蜂云离线包信息请求成功回调.
     */
    private void onWebAppInfoRequestSuccess(List<ListResourcePackageData> webAppInfoList,
                                            List<String> bidList) {
        // A null or empty server list is handled as nothing published: every rule and every
        // package folder is removed.
        if (webAppInfoList == null || webAppInfoList.isEmpty()) {
            QQLiveLog.i(TAG, "WebAppInfo:" + "data is null");
            clearAllLocalPackages();
            return;
        }

        QQLiveLog.i(TAG, "WebAppInfo:" + webAppInfoList.toString());
        // 1. 解析服务端返回的离线包信息列表
        List<String> remoteBidList = new ArrayList<>();
        for (ListResourcePackageData webAppInfo : webAppInfoList) {
            if (webAppInfo == null) {
                continue;
            }
            //这里只关注 Web 相关的类型
            if (webAppInfo.getType() != ResourceRequestType.RESOURCE_PACKAGE_REQUEST) {
                continue;
            }

            // 根据 bid 从本地文件中获取 app 包的信息列表.
            List<WebAppVersion> localAppPackages = getLocalPackageVersions(bidList);
            List<ResourcePackageData> resourcePackageDataList = webAppInfo.getResourcePackageDataList();
            List<String> checkedRemoteBidList = checkWebAppInfo(localAppPackages, resourcePackageDataList);
            if (checkedRemoteBidList != null && !checkedRemoteBidList.isEmpty()) {
                remoteBidList.addAll(checkedRemoteBidList);
            }
        }

        // 2. 清理无效的离线包.
        if (remoteBidList.isEmpty()) {
            clearAllLocalPackages();
        } else {
            QQLiveLog.i(TAG, "remoteBidList after check:" + remoteBidList.toString());

            List<String> localBidList = new ArrayList<>(bidList);
            localBidList.removeAll(remoteBidList);
            QQLiveLog.i(TAG, "localBidList need to delete:" + localBidList.toString());
            // 删除服务端已不再下发的本地离线包.
            clearLocalPackages(localBidList);
        }
    }

    /**
     * 根据版本号判断本地离线包是否需要更新.
     */
    private List<String> checkWebAppInfo(List<WebAppVersion> localPackageList, List<ResourcePackageData> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<String> bidList = new ArrayList<>();
        for (ResourcePackageData webAppInfo : list) {
            if (webAppInfo == null) {
                continue;
            }

            String bid = webAppInfo.getBid();
            if (TextUtils.isEmpty(bid)) {
                continue;
            }
            // Canonical paths stop a bid from reaching outside rootDir; e.g. "../x" resolves
            // beside rootDir, so it is skipped, neither downloaded nor confirmed.
            if (!isInsideDir(new File(rootDir), new File(getPackageCacheDir(bid)))) {
                QQLiveLog.i(TAG, "invalid bid:" + bid);
                continue;
            }

            // Defaults to true, so a bid with no matching local entry is downloaded; if several
            // local entries share the bid, the last one decides.
            boolean needUpdate = true;
            if (localPackageList != null && !localPackageList.isEmpty()) {
                for (WebAppVersion localPackage : localPackageList) {
                    if (localPackage == null) {
                        continue;
                    }

                    if (bid.equals(localPackage.getBid())) {
                        needUpdate = WebAppUtils.checkVersionUpdate(localPackage.getVersion(), webAppInfo.getVersion());
                    }
                }
            }

            // On update the old folder and rules are removed first and the download runs
            // asynchronously, so the bid has no rules until the IO task parses the new rules.json.
            // A current package whose rules are not in memory, e.g. after a failure cleared them,
            // is parsed from disk.
            if (needUpdate) {
                clearLocalPackage(bid);
                updateOfflinePackage(webAppInfo);
            } else if (rulesMap.get(bid) == null || rulesMap.get(bid).isEmpty()) {
                parseOfflineRulesFile(bid);
            }
            // Added whether or not the later download succeeds, so this bid is not deleted in step
            // 2.
            bidList.add(bid);

            QQLiveLog.i(TAG, "web app needs update:" + bid + " " + needUpdate);
        }
        return bidList;
    }

    private void updateOfflinePackage(ResourcePackageData webAppInfo) {
        // Runs on ThreadManager's IO executor. Any failure here only logs, and the bid is left
        // without rules because its folder was already cleared.
        ThreadManager.getInstance().execIo(() -> {
            String packageCacheDir = getPackageCacheDir(webAppInfo.getBid());
            // 单个下载
            File file = downloadOfflinePackage(packageCacheDir, webAppInfo.getZipName(), webAppInfo.getUrl());
            if (file != null && file.exists()) {
                String zipFilePath = file.getAbsolutePath();
                QQLiveLog.i(TAG, "zipFilePath: " + zipFilePath);

                String localFileMd5 = null;
                try {
                    localFileMd5 = MD5Utils.getFileMD5String(file);
                    // md5 check
                    boolean checkZipPasswordOK = MD5Utils.checkPassword(localFileMd5, webAppInfo.getMd5());
                    if (!checkZipPasswordOK) {
                        QQLiveLog.i(TAG, "check md5 fail");
                    } else if (FileUtil.uncompressZip(zipFilePath, packageCacheDir)) {
                        QQLiveLog.i(TAG, "uncompressZip success");

                        parseOfflineRulesFile(webAppInfo.getBid());
                    } else {
                        QQLiveLog.i(TAG, "uncompress zipFile fail");
                    }
                    // 将 zip 包删除
                    file.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                QQLiveLog.i(TAG, "download resource package fail");
            }

        });
    }

    private String getPackageCacheDir(String bid) {
        return rootDir + File.separator + bid;
    }

    /**
     * A separator is appended to the base before the prefix test, so a sibling such as
     * "resources2" does not match "resources" and the directory itself does not count as inside.
     * Path resolution errors give false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断是否有离线包
     */
    public boolean hasOfflinePackage(String bid) {
        // Checks only the parsed rules in memory, not whether the files exist on disk.
        return rulesMap != null
                && !rulesMap.isEmpty()
                && rulesMap.get(bid) != null
                && !rulesMap.get(bid).isEmpty();
    }

    /**
     * 获取本地离线包信息列表.
     */
    @NonNull
    private List<WebAppVersion> getLocalPackageVersions(List<String> bidList) {
        // One entry per bid, in the order of bidList.
        List<WebAppVersion> localAppPackages = new ArrayList<>();
        for (String bid : bidList) {
            String packageCacheDir = getPackageCacheDir(bid);
            QQLiveLog.i(TAG, "local package path:" + packageCacheDir);
            WebAppVersion localPackageInfo = WebAppUtils.getAppVersionForBid(packageCacheDir);
            if (localPackageInfo == null) {
                QQLiveLog.i(TAG, "local offline package not exist, bid = " + bid);
                localPackageInfo = new WebAppVersion();
                localPackageInfo.setBid(bid);
                localPackageInfo.setVersion("-1");
            }
            localAppPackages.add(localPackageInfo);
        }
        QQLiveLog.i(TAG, "getLocalPackageVersions:" + localAppPackages.toString());
        return localAppPackages;
    }

    /**
     * 清空所有本地离线包文件.
     */
    private void clearAllLocalPackages() {
        QQLiveLog.i(TAG, "clearAllLocalPackages");
        // Rules go before the folders, so lookups stop pointing at files that are being removed.
        if (rulesMap != null) {
            rulesMap.clear();
        }
        FileUtil.deleteAllFolders(rootDir);
    }

    private void clearLocalPackages(List<String> bidList) {
        QQLiveLog.i(TAG, "clearLocalPackages:" + bidList.toString());
        if (bidList == null || bidList.isEmpty()) {
            return;
        }

        for (String bid : bidList) {
            clearLocalPackage(bid);
        }
    }

    /**
     * Rules are removed before the folder, so lookups stop pointing at files that are being
     * removed.
     */
    private void clearLocalPackage(String bid) {
        QQLiveLog.i(TAG, "clearLocalPackage:" + bid);
        if (rulesMap != null) {
            rulesMap.remove(bid);
        }
        FileUtil.deleteAllFolders(getPackageCacheDir(bid));
    }

    public String convertUrlToLocalFilePath(String bid, String urlValue) {
        Map<String, String> rulesMapTmp = rulesMap.get(bid);

        if (rulesMapTmp == null || rulesMapTmp.isEmpty()) {
            return "";
        }

        String[] urlKeyAndParamsArr = splitUrlKeyAndParams(urlValue);
        if (urlKeyAndParamsArr == null) {
            return "";
        }

        String urlKey = urlKeyAndParamsArr[0];
        String urlParams = urlKeyAndParamsArr[1];

        String urlVal = rulesMapTmp.get(urlKey);
        if (TextUtils.isEmpty(urlVal)) {
            QQLiveLog.i(TAG, "offlinePath not exists:" + urlKey);
            return "";
        } else {
            QQLiveLog.i(TAG, "offlinePath exists:" + urlKey);
        }
        // 将url(Key)中的参数拼接到localVal中
        String offlinePath = urlVal + urlParams;

        File localFile = new File(getPackageCacheDir(bid) + File.separator + offlinePath);
        String filePath = "file://" + localFile.getAbsolutePath();
        QQLiveLog.i(TAG, "offlinePath:" + offlinePath);
        return filePath;
    }

    /**
     * Splits at the first "?", and the second part keeps that "?" so it can be appended to a local
     * path as is; e.g. "a?b?c" gives "a" and "?b?c". No "?" gives "" as the second part, and a
     * null or empty url gives null.
     */
    private String[] splitUrlKeyAndParams(String url) {
        if (Utils.isEmpty(url)) {
            return null;
        }
        int index = url.indexOf("?");
        String urlKey = index > -1 ? url.substring(0, index) : url;
        String urlParams = index > -1 ? url.substring(index) : "";
        return new String[]{urlKey, urlParams};
    }

    @NonNull
    public WebViewClientPageResult buildPageResult(int errorCode, String errorMessage,
                                                   @NonNull String requestUrl,
                                                   boolean useLocalPackage,
                                                   String bid,
                                                   int webViewType) {
        WebViewClientPageResult pageResult = new WebViewClientPageResult();
        pageResult.setErrorCode(errorCode);
        pageResult.setErrorMessage(errorMessage);
        pageResult.setRequestUrl(requestUrl);
        // Reported as 1 only when the caller asked for the local package and a rule exists for
        // this exact URL without its query.
        useLocalPackage = useLocalPackage && hasLocalUrl(bid, requestUrl);
        pageResult.setUseLocalPackage(useLocalPackage ? 1 : 0);
        pageResult.setWebViewType(webViewType);
        QQLiveLog.i(TAG, "buildPageResult:" + pageResult.toString());
        return pageResult;
    }

    /**
     * 解析rules.json文件.
     */
    private void parseOfflineRulesFile(String bid) {
        // Expects {"rules":[{"remote":..., "local":...}]}, and a repeated remote keeps the last
        // local. The map is stored only after the whole array parses, so a missing or malformed
        // file leaves the bid's previous entry unchanged or absent.
        File rulesFile = new File(getPackageCacheDir(bid) + File.separator + "rules.json");
        if (rulesMap == null || !rulesFile.exists()) {
            QQLiveLog.i(TAG, "parse rules.json fail:" + bid);
            return;
        }

        QQLiveLog.i(TAG, "parse rules.json start:" + bid);
        Map<String, String> map = new HashMap<>();
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(rulesFile);
            reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder result = new StringBuilder();
            String buffer;
            while ((buffer = reader.readLine()) != null) {
                result.append(buffer);
            }

            // Lines are joined without separators, which JSON parsing tolerates. The streams are
            // also closed again in finally for the error paths.
            reader.close();
            fis.close();
            JSONObject jsonObject = new JSONObject(result.toString());
            //解析rules数组
            JSONArray jsonArray = jsonObject.getJSONArray("rules");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJSONObject = jsonArray.getJSONObject(i);
                map.put(tempJSONObject.getString("remote"), tempJSONObject.getString("local"));
            }
            //添加到rulesMap中
            rulesMap.put(bid, map);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        QQLiveLog.i(TAG, "parse rules.json end");
    }

    /**
     * 从网络上下载文件.
     *
     * @param zipDirPath 路径
     * @param zipName    名称
     * @param url        zip的URL
     * @return 下载结果
     */
    private File downloadOfflinePackage(String zipDirPath, String zipName, String url) {
        // Returns null for an empty url, a missing body, a zip name that escapes the folder, an
        // incomplete file or an IOException.
        if (TextUtils.isEmpty(url)) {
            QQLiveLog.i(TAG, "resource package url is null");
            return null;
        }

        Request request = new Request.Builder().url(url).build();
        try {
            // execute() blocks until the response arrives, so this must run off the main thread,
            // as it does from updateOfflinePackage.
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();
            Call request_ = mOkHttpClient.newCall(request);
            try (ResponseBody responseBody = request_.execute().body()) {
                if (responseBody != null) {
                    InputStream is = responseBody.byteStream();

                    File file = new File(zipDirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    File zipFile = new File(zipDirPath + File.separator + zipName);
                    // zipName comes from the server; e.g. "../a.zip" would land outside the bid
                    // folder and is rejected before anything is written.
                    if (!isInsideDir(file, zipFile)) {
                        QQLiveLog.i(TAG, "invalid zip name:" + zipName);
                        return null;
                    }
                    if (!zipFile.exists()) {
                        zipFile.createNewFile();
                    }

                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(zipFile))) {
                        byte[] buf = new byte[4096];

                        int len;
                        while ((len = is.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }

                        bos.flush();
                    }
                    // The written length must equal Content-Length. OkHttp reports -1 when the
                    // length is unknown, which never matches a file length, so such downloads
                    // return null.
                    if (zipFile.length() != responseBody.contentLength()) { // 文件未完整下载
                        QQLiveLog.i(TAG, "file not complete, fileLength = " + responseBody.contentLength() +
                                ", realLength = " + zipFile.length());
                        return null;
                    }
                    return zipFile;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 蜂云拉取的网页资源包请求结果回调.
     */
    public interface OnWebAppRequestListener {
        /**
         * 请求成功.
         */
        void onSuccess(int source);

        /**
         * 请求失败.
         */
        void onFailure(int source);
    }
}
