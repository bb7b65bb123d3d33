/*
 * Decides how to handle a click on an app-download ad and carries the parameters each route needs.
 * click runs init to build the H5 and APK parameter maps, then appendVia to extend the via tag
 * from the ad type and location string. It then runs getAppStatus to check whether the target app
 * and the downloader app are installed at high enough versions, and dispatches to one route:
 * launch the installed app, open the downloader's detail page through an APK-scheme URL, or hand
 * an H5 page URL to the caller's callback. When a launch route throws, it falls back to another
 * route. Two static flags, shared by all instances, control whether a Bundle copy of the
 * parameters is kept and whether fixed defaults replace the caller's package settings.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.utility.Utils;
import com.tencent.submarine.launch.IntentLauncher;

import java.util.HashMap;
import java.util.Map;

public class AdDownloader {

    /**
     * The main constructor turns this null into an empty string, so rootVia and via start empty
     * when the shorter constructors are used.
     */
    private static final String defaultRootVia = null;

    private String rootVia;
    private String h5Page;
    private String packageName;
    private int minVersionCode;
    private String channelId;
    private String via;
    private boolean autoDownload;
    private boolean autoInstall;

    private String hostPackageName;
    private int hostVersionCode;
    /**
     * Stays -2 until getAppStatus runs. After that it is -1 when the package is not found, or else
     * the installed versionCode, so -2 and -1 tell "not checked" from "not installed".
     */
    private int installedVersionCode = -2;

    private HashMap<String, Object> h5Params;
    private HashMap<String, Object> apkParams;

    private String taskAppId;
    private String sngAppId;

    /**
     * Stays null unless bundleEnabled is true when the object is constructed or when appendVia
     * runs.
     */
    private Bundle bundle;

    /**
     * startApp reads this to choose its fallback route. getAppStatus clears it only when the
     * downloader app is installed at the required version.
     */
    private boolean h5Fallback = true;

    /**
     * Static, so it applies to every instance. The constructor reads it, so it must be set before
     * construction for the Bundle to be filled there.
     */
    private static boolean bundleEnabled = false;
    private static boolean useWeishiDefaults = false;

    public AdDownloader() {
        // Passes an empty package and version -1, which buildParams and fillBundle send as 0, with
        // both auto flags off.
        this("", -1, "", false, false);
    }

    public AdDownloader(String pname, int versionCode, String channelid, boolean autoDownload, boolean autoInstall) {
        // Fixes the H5 page segment to "detail" and passes the null default for both via values.
        this(defaultRootVia, "detail", pname, versionCode, channelid, defaultRootVia, autoDownload, autoInstall);
    }

    public AdDownloader(String rootvia, String h5Page, String pname, int versionCode, String channelid, String via, boolean autoDownload, boolean autoInstall) {
        // With the static flag on, the caller's package, version, channel and auto flags are
        // ignored and fixed values are used instead. Root via, H5 page and via still come from the
        // arguments.
        if (useWeishiDefaults) {
            this.rootVia = nullToEmpty(rootvia);
            this.h5Page = nullToEmpty(h5Page);
            this.packageName = "com.tencent.weishi";
            this.minVersionCode = 50;
            this.channelId = "";
            this.via = nullToEmpty(via);
            this.autoDownload = false;
            this.autoInstall = false;
        } else {
            this.rootVia = nullToEmpty(rootvia);
            this.h5Page = nullToEmpty(h5Page);
            this.packageName = nullToEmpty(pname);
            this.minVersionCode = versionCode;
            this.channelId = nullToEmpty(channelid);
            this.via = nullToEmpty(via);
            this.autoDownload = autoDownload;
            this.autoInstall = autoInstall;
        }
        // No setter for the two app ids is shown, so the Bundle gets empty strings for them.
        this.taskAppId = "";
        this.sngAppId = "";

        // The Bundle is filled last so that it sees the final field values, including the app ids
        // set just above.
        if (bundleEnabled) {
            fillBundle();
        }
    }

    private void fillBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Keys come from the bridge by numeric id. Id 4 holds via, which appendVia later
        // overwrites.
        bundle.putString(getConstValue(1), packageName);
        if (minVersionCode < 0) {
            bundle.putInt(getConstValue(2), 0);
        } else {
            bundle.putInt(getConstValue(2), minVersionCode);
        }
        bundle.putString(getConstValue(3), channelId);
        bundle.putString(getConstValue(4), via);
        bundle.putBoolean(getConstValue(5), autoDownload);
        bundle.putBoolean(getConstValue(6), autoInstall);
        bundle.putString(getConstValue(7), taskAppId);
        bundle.putString(getConstValue(8), sngAppId);
    }

    private String getConstValue(int constName) {
        String value = null;
        try {
            // Any Throwable from the bridge is logged and swallowed. When no value comes back, the
            // numeric id itself becomes the key, so id 3 gives the key "3".
            value = DownloaderBridge.getInstance().getConstValue(constName);
        } catch (Throwable e) {
            AdLog.log("AdDownloader", "getConstValue failed: constName: " + constName);
        }
        if (value == null) {
            value = String.valueOf(constName);
        }
        return value;
    }

    public void init(Context context) {
        // Host info must be set before buildParams copies it into apkParams. init must run before
        // buildDownloadUrl, which iterates both maps.
        resetHostInfo(context);
        buildParams();
    }

    private void buildParams() {
        // build h5 param
        h5Params = new HashMap<String, Object>();
        h5Params.put("rootvia", rootVia);

        // build apk param
        apkParams = new HashMap<String, Object>();

        apkParams.put("hostpname", hostPackageName);
        apkParams.put("hostversioncode", hostVersionCode);
        apkParams.put("pname", packageName);
        // A negative minimum version is sent as 0, the same as in fillBundle.
        if (minVersionCode < 0) {
            apkParams.put("versioncode", 0);
        } else {
            apkParams.put("versioncode", minVersionCode);
        }
        // Example: with autoDownload off, the result is oplist "" and autodownload "0" whatever
        // autoInstall is. With it on, oplist is "1", or "1;2" when autoInstall is also on.
        if (!autoDownload) {
            apkParams.put("oplist", "");
            h5Params.put("autodownload", "0");
        } else {
            h5Params.put("autodownload", "1");
            if (!autoInstall) {
                apkParams.put("oplist", "1");
            } else {
                apkParams.put("oplist", "1;2");
            }
        }
        apkParams.put("via", via);
        apkParams.put("channelid", channelId);
    }

    private void resetHostInfo(Context context) {
        try {
            // host info is left blank
            hostPackageName = "";
            hostVersionCode = -1;
        } catch (Exception e) {
            AdLog.d("AdDownloader", e + "");
        }
    }

    /**
     * 设置是否生成Bundle参数
     *
     * @param enable true表示生成
     */
    public static void setBundleEnabled(boolean enable) {
        AdDownloader.bundleEnabled = enable;
    }

    /**
     * @return true表示生成Bundle参数
     */
    public static boolean isBundleEnabled() {
        return AdDownloader.bundleEnabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void appendVia(int adType, String loc) {
        // Appends the ad type name and each key-value pair from loc, each followed by a dot.
        // Example: loc "oid=12&soid=a_b" yields segments "oid-12.", "soid-a#b.", "target-." and
        // "loc-." after the type segment. Missing keys still add a segment with an empty value,
        // and the order of the pair segments follows HashMap iteration.
        loc = nullToEmpty(loc);

        this.via += Utils.getAdTypeName(adType) + ".";

        HashMap<String, String> map = parseParams(loc, "=", "&", "oid", "soid", "target", "loc");
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                this.via += entry.getKey() + "-" + entry.getValue() + ".";
            }
        }
        // Drops the final dot. via cannot be empty here, because at least one dot was appended
        // above.
        this.via = removeLastChar(this.via);

        // rootVia is replaced rather than extended, so after this call the H5 rootvia and the APK
        // via hold the same value.
        this.rootVia = this.via;

        // The maps exist only after init. Without it only the fields change, and a later
        // buildParams copies them in.
        if (h5Params != null) {
            h5Params.put("rootvia", rootVia);
        }

        if (apkParams != null) {
            apkParams.put("via", via);
        }

        if (bundleEnabled) {
            // If the Bundle was never filled, fillBundle fills it now and already writes via; the
            // put below then writes the same key again.
            if (bundle == null) {
                fillBundle();
            }

            bundle.putString(getConstValue(4), via);
        }
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isH5Fallback() {
        return h5Fallback;
    }

    public String buildDownloadUrl(DownloadWith downloadWith) {
        StringBuilder sb = new StringBuilder();

        // Parameter order follows HashMap iteration and is not fixed. deleteCharAt drops the
        // trailing "&". After init each map has entries, so the "?" is never the character
        // removed. Calling this before init throws NullPointerException on the null map.
        if (downloadWith.equals(DownloadWith.H5)) {
            sb.append("http://app.qq.com/");
            sb.append(h5Page);
            sb.append("/");
            sb.append(packageName);
            sb.append("?");
            for (Map.Entry<String, Object> entry : h5Params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        } else if (downloadWith.equals(DownloadWith.APK)) {
            sb.append("tmast://appdetails?");
            for (Map.Entry<String, Object> entry : apkParams.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public AppAndDownloaderStatus getAppStatus(Context context) {
        boolean isInstalled = false;
        try {
            // NameNotFoundException is the only failure caught, so an absent package leaves
            // isInstalled false.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            AdLog.d("AdDownloader", "packageName: " + pi.packageName + ", versionCode: " + pi.versionCode);
            isInstalled = true;
            installedVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.d("AdDownloader", e + "");
        }

        // Example: with a minimum of 50, installed version 60 returns AppReady. With 40 installed,
        // installedVersionCode stays 40 and the downloader check below decides the result.
        if (!isInstalled) {
            installedVersionCode = -1;
        } else {
            // A minimum version of 0 or -1 accepts any installed version.
            if (installedVersionCode >= minVersionCode) {
                return AppAndDownloaderStatus.AppReady;
            }
        }

        isInstalled = false;
        int qmDownloaderVersionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader", 0);
            AdLog.d("AdDownloader", "packageName: " + pi.packageName + ", versionCode: " + pi.versionCode);
            isInstalled = true;
            qmDownloaderVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.d("AdDownloader", e + "");
        }

        if (isInstalled) {
            // Only an installed downloader at or above this version code selects the APK route and
            // clears h5Fallback. Otherwise the result sends click to the H5 route.
            if (qmDownloaderVersionCode >= 1060000) {
                h5Fallback = false;
                return AppAndDownloaderStatus.AppNotReadyDownloaderReady;
            }
        }

        return AppAndDownloaderStatus.AppNotReadyDownloaderNotReady;
    }

    /**
     * Returns s without its last character. Null or empty input gives an empty string instead of
     * failing.
     */
    public static String removeLastChar(String s) {
        if ((s == null) || (s.equals(""))) {
            return "";
        }

        return (String) s.subSequence(0, s.length() - 1);
    }

    /**
     * Example: "oid=12&soid=a_b" with keys oid, soid, target gives oid "12", soid "a#b", target
     * "". Each value runs from the first "key=" not preceded by a letter or digit to the next "&".
     * Missing keys map to "", and '_'
     * becomes '#'. Returns null only for a null string or an empty separator.
     */
    public static HashMap<String, String> parseParams(String viaStr, String valueSplit, String keySplit, String... keys) {
        // A null separator becomes empty, which makes the method return null.
        valueSplit = nullToEmpty(valueSplit);
        keySplit = nullToEmpty(keySplit);

        if (valueSplit.equals("") || keySplit.equals("") || viaStr == null) {
            return null;
        }

        viaStr = nullToEmpty(viaStr);

        HashMap<String, String> map = new HashMap<String, String>();
        for (String key : keys) {
            key = nullToEmpty(key);

            if (key.equals("")) {
                continue;
            }

            if (viaStr.equals("")) {
                map.put(key, "");
                continue;
            }

            int pos = viaStr.indexOf(key + valueSplit);
            // A match preceded by a letter or digit is part of a longer key and is skipped. For
            // "soid=5&oid=3" and key oid, the first match at index 1 follows 's', so the search
            // moves on to index 7. A match at index 0 is accepted as it is.
            while (pos > 0 && Character.isLetterOrDigit(viaStr.charAt(pos - 1))) {
                pos = viaStr.indexOf(key + valueSplit, pos + 1);
            }
            if (pos == -1) {
                map.put(key, "");
                continue;
            }

            // The value runs to the next keySplit, or to the end of the string when there is none.
            String sub = viaStr.substring(pos + key.length() + valueSplit.length());
            int nextSplit = sub.indexOf(keySplit);
            if (nextSplit != -1) {
                sub = sub.substring(0, nextSplit);
            }
            map.put(key, sub.replace('_', '#'));

        }

        return map;
    }

    private static boolean sdkEnabled = false;

    /**
     * Stores a static flag shared by all instances.
     */
    public static void setSdkEnabled(boolean sdkEnabled) {
        AdDownloader.sdkEnabled = sdkEnabled;
    }

    public static void launchDetailPage(Bundle bundle, Context context) {
        // Starts a new thread on each call and returns at once, so the caller gets no result or
        // failure back from the launch.
        DetailPageLauncher runnable = new DetailPageLauncher(bundle, context);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public static class DetailPageLauncher implements Runnable {
        Bundle bundle;
        Context context;

        public DetailPageLauncher(Bundle bundle, Context context) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            // Prepares a Looper on this new thread so that code needing one, such as a Handler,
            // can be created here. The bridge is initialised before the page is opened.
            Looper.prepare();

            DownloaderBridge.getInstance().init(context);
            // The result of openDetailPage only chooses which line is logged.
            if (DownloaderBridge.getInstance().openDetailPage(bundle)) {
                AdLog.d("AdDownloader", "call qqdownloader detail page");
            } else {
                AdLog.d("AdDownloader", "call qqdownloader h5 page");
            }
        }
    }

    /**
     * downloadAppViaH5 returns its result only through this callback.
     */
    public interface H5Callback {
        void onUrl(String url);
    }

    public enum AppAndDownloaderStatus {
        /**
         * 已安装 并且 已安装该App的版本 不小于 广告下发参数中的最小版本号
         */
        AppReady,
        /**
         * App 未安装 或者 App 版本低于广告下发最小版本
         */
        AppNotReady,
        /**
         * App未安装 并且 无AndroidQM APK或其版本号 小于 规定版本，需要下载安装AndroidQM。
         */
        AppNotReadyDownloaderNotReady,
        /**
         * App 未安装 并且 有AndroidQM APK的版本号 不小于 规定版本，可通过Tmast直接使用apk参数，拉起appdetail页面
         */
        AppNotReadyDownloaderReady
    }

    public enum DownloadWith {
        H5,
        APK
    }

    public void click(Context context, H5Callback callback, int adType, String loc, String yybAppinfo) {
        // Order matters. init builds the maps, appendVia writes via into them and into the Bundle,
        // and getAppStatus sets h5Fallback before the route is chosen. When the app is ready, the
        // downloader check is skipped, so h5Fallback keeps its earlier value: true unless an
        // earlier status check on this object cleared it.
        this.init(context);
        this.appendVia(adType, loc);

        AppAndDownloaderStatus status = this.getAppStatus(context);

        AdLog.d("AdDownloader", "doClick\n" + this.toString());

        if (status.equals(AppAndDownloaderStatus.AppReady)) {
            startApp(context, callback);
            return;
        } else if (status.equals(AppAndDownloaderStatus.AppNotReady)) {
            downloadAppViaSdk(context, callback, yybAppinfo);
            return;
        } else if (status.equals(AppAndDownloaderStatus.AppNotReadyDownloaderReady)) {
            downloadAppViaApk(context, callback);
            return;
        } else if (status.equals(AppAndDownloaderStatus.AppNotReadyDownloaderNotReady)) {
            downloadAppViaH5(context, callback);
            return;
        }
    }

    /**
     * 拉起已安装的应用的入口页面
     *
     * @param context The context object
     */
    private void startApp(Context context, H5Callback callback) {
        try {
            AdLog.d("AdDownloader", "startApp");
            String packageName = getPackageName();
            // Any exception thrown while launching falls back to the APK route when h5Fallback was
            // cleared, and to H5 otherwise.
            IntentLauncher.startActivity(context, context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            AdLog.d("AdDownloader", e + "");
            if (isH5Fallback()) {
                downloadAppViaH5(context, callback);
            } else {
                downloadAppViaApk(context, callback);
            }
        }
    }

    /**
     * 拉起qqdownloader apk; <br>
     * 此处通过 Tmast 地址跳到AppDetail页面
     *
     * @param context The context object
     */
    private void downloadAppViaApk(Context context, H5Callback callback) {
        try {
            AdLog.d("AdDownloader", "downloadAppViaApk");
            String downloadUrl = buildDownloadUrl(DownloadWith.APK);
            AdLog.d("AdDownloader", Uri.parse(downloadUrl) + "");
            // If starting the view intent throws, the H5 URL is delivered through the callback
            // instead.
            IntentLauncher.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } catch (Exception e) {
            AdLog.d("AdDownloader", e + "");
            downloadAppViaH5(context, callback);
        }
    }

    /**
     * 生成应用宝H5DetailPage的地址, 交给回调处理.
     *
     * @param context The context object
     */
    private void downloadAppViaH5(Context context, H5Callback callback) {
        try {
            AdLog.d("AdDownloader", "downloadAppViaH5");
            String downloadUrl = buildDownloadUrl(DownloadWith.H5);
            AdLog.d("AdDownloader", Uri.parse(downloadUrl) + "");
            // With a null callback, this route builds the URL and only logs it.
            if (callback != null) {
                callback.onUrl(downloadUrl);
            }
        } catch (Exception e) {
            AdLog.d("AdDownloader", e + "");
        }
    }

    /**
     * 通过应用宝SDK拉起DetailPage, 失败时改走H5
     *
     * @param context The context object
     */
    private void downloadAppViaSdk(Context context, H5Callback callback, String yybAppinfo) {
        try {
            AdLog.d("AdDownloader", "downloadAppViaSDK");
            // getBundle is null unless bundleEnabled was set. The catch covers only creating and
            // starting the thread, not failures inside its run.
            launchDetailPage(getBundle(), context);
        } catch (Exception e) {
            AdLog.d("AdDownloader", e + "");
            downloadAppViaH5(context, callback);
        }
    }

    @Override
    public String toString() {
        // currentVersionCode shows installedVersionCode, so it reads -2 before getAppStatus has
        // run.
        return ("AdDownloader object[" +
                "packageName=" + packageName +
                ",versionCode=" + minVersionCode +
                ",channelId=" + channelId +
                ",rootvia=" + rootVia +
                ",via=" + via +
                ",autoDownload=" + autoDownload +
                ",autoInstall=" + autoInstall +
                ",currentVersionCode=" + installedVersionCode +
                ",taskAppID=" + taskAppId +
                ",sngAppID=" + sngAppId +
                "]");
    }

    public static String nullToEmpty(String s) {
        if (s == null) {
            s = "";
        }
        return s;
    }
}
