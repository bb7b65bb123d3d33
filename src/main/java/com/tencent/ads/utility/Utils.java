/*
 * Collects static helpers used across the ad code: error logging, ad type names and tags, request
 * query strings, text similarity, downsampled bitmap loading, URL parameters, ad eligibility
 * rules, app download and install, and package version queries. Many methods only forward to the
 * FileUtils base class under another name. Text similarity flattens both strings through the
 * shared Tokenizer and scores them by edit distance. Download and install reach a download manager
 * class by reflection, so they log and return when that class is absent. Several helpers read the
 * context held on the class and return null when it is not set.
 */
package com.tencent.ads.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.FileUtils;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdTypeNames;
import com.tencent.ads.data.AppDownloadInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDownloader;
import com.tencent.ads.service.AdStateManager;
import com.tencent.ads.service.LogReporter;
import com.tencent.ads.service.VideoInfo;
import com.tencent.ads.view.AdRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class Utils extends FileUtils {

    private static boolean initialized;

    /**
     * Always prints to standard error with a fixed prefix, plus the stack trace when one is given.
     * The LogReporter report is sent only when debug logging is on.
     */
    public static void logError(String message, Throwable tr) {
        System.err.println("TENCENT_AD_UNIGNOREABLE_LOG:" + message);
        if (tr != null) {
            tr.printStackTrace();
        }
        if (AdLog.isDebug()) {
            LogReporter.report("TENCENT_AD_UNIGNOREABLE_LOG:" + message);
        }
    }

    /**
     * Matches an optional sign followed by any mix of digits and dots, so "-1.5", "1.2.3" and ""
     * all match. The pattern is compiled on every call, and a null argument throws from the
     * matcher.
     */
    public static boolean isNumeric(String str)  {  
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");  
        return pattern.matcher(str).matches();    
    }  

    /**
     * Result of getVideoType; NORMAL covers a null video and every special type code other than 1
     * and 2.
     */
    static enum VideoType {
        NORMAL,WARNER,HBO
    }

    public static String buildDefaultRequestUrl() {
        return buildRequestUrl(null);
    }

    /**
     * Maps numeric ad types to AdTypeNames constants. Codes with no case, such as 13, 14, 16 or
     * anything above 18, give the empty string.
     */
    public static String getAdTypeName(int adType) {
        String name = "";
        switch (adType) {
        case 1:
            name = AdTypeNames.IMAGE;
            break;
        case 2:
            name = AdTypeNames.HTML;
            break;
        case 3:
            name = AdTypeNames.VIDEO;
            break;
        case 4:
            name = AdTypeNames.SPLASH;
            break;
        case 5:
            name = AdTypeNames.POSTROLL;
            break;
        case 6:
            name = AdTypeNames.PATCH;
            break;
        case 7:
            name = AdTypeNames.INTERSTITIAL;
            break;
        case 8:
            name = AdTypeNames.PREFETCH;
            break;
        case 9:
            name = AdTypeNames.OPENING_FULLSCREEN;
            break;
        case 10:
            name = AdTypeNames.PAUSE_CAROUSEL;
            break;
        case 11:
            name = AdTypeNames.PAUSE_TITLE;
            break;
        case 12:
            name = AdTypeNames.PAUSE_ROLL;
            break;
        case 15:
            name = AdTypeNames.SPA;
            break;
        case 17:
            name = AdTypeNames.MID_ROLL;
            break;
        case 18:
            name = AdTypeNames.PREROLL_LIVE;
            break;
        }
        return name;
    }
    
    /**
     * Example: type 1 gives the plain image name for the ad server, and the image name plus "_"
     * and the image suffix otherwise. Types without a special case fall back to getAdTypeName.
     */
    public static String getAdTypeTag(int adType, boolean forAdServer) {
        if (adType == 1) {
            if (forAdServer) {
                return AdTypeNames.IMAGE;
            } else {
                return AdTypeNames.IMAGE + "_" + AdTypeNames.IMAGE_SUFFIX;
            }
        } else if (adType == 10
                || adType == 11
                || adType == 12) {
            // the three pause types share one combined tag
            return AdTypeNames.PAUSE_CAROUSEL + "_" + AdTypeNames.PAUSE_TITLE + "_" + AdTypeNames.PAUSE_ROLL;
        } else {
            return getAdTypeName(adType);
        }
    }

    /**
     * 创建请求广告时候的地址
     */
    public static String buildRequestUrl(String cid) {
        // Starts from the default parameter map and adds "requestid" only when cid is non-empty,
        // so buildDefaultRequestUrl differs only by lacking that key.
        Map<String, String> params = AdRequestParams.getDefaultParams();
        if (!TextUtils.isEmpty(cid)) {
            params.put("requestid", cid);
        }
        return buildQueryString(params);
    }

    public static String buildQueryString(Map<String, String> params) {
        return FileUtils.toQueryString(params);
    }

    /**
     * Both inputs are flattened before comparison, so the score reflects the flattened text rather
     * than the raw strings. The raw and flattened forms are logged together with the score.
     */
    public static float getTextSimilarity(String t1, String t2) {
        String ft1 = flattenText(t1);
        String ft2 = flattenText(t2);
        float similarity = calculateLevenshteinSimilarity(ft1, ft2);
        AdLog.i("record LevenshteinDis:" + t1 + "[" +
                ft1 + "]" + t2 + "[" + ft2 + "]" + similarity + "[" + similarity + "]");
        return similarity;
    }

    /**
     * Tokens of type 2 contribute their word field, and all others their text field. The joined
     * result is lowercased, and a null or empty token list gives "".
     */
    public static String flattenText(String text) {
        ArrayList<Tokenizer.Token> tokenseq = Tokenizer.getInstance().tokenize(text);
        StringBuilder flattenText = new StringBuilder();
        if (tokenseq != null && tokenseq.size() > 0) {
            for (Tokenizer.Token token : tokenseq) {
                if(2 == token.type) {
                    flattenText.append(token.word);
                } else {
                    flattenText.append(token.text);
                }
            }
        }
        return flattenText.toString().toLowerCase();
    }

    /**
     * Builds the standard edit-distance table: row and column 0 hold insertion and deletion
     * counts, and each cell takes the cheapest of delete, insert or substitute. Example: "kitten"
     * and "sitting" have distance 3 and a longer length of 7, so the result is 1 - 3/7 ≈ 0.571.
     * Identical strings give 1, and two empty strings compute 0/0 and give NaN.
     */
    public static float calculateLevenshteinSimilarity(String word1, String word2){
        int word1_length = word1.length();
        int word2_length = word2.length();
        int[][]  distance_array = new int[word1_length+1][word2_length+1];
        for(int i=0; i <= word1_length; i++) {
            distance_array[i][0] = i;
        }
        for(int j=0; j<= word2_length; j++) {
            distance_array[0][j] = j;
        }
        for(int i=1; i<=word1_length; i++) {
            for(int j=1; j<= word2_length; j++) {
                int cost = word1.charAt(i-1)==word2.charAt(j-1) ? 0 : 1;
                distance_array[i][j] = minOf(
                        distance_array[i-1][j] + 1,
                        distance_array[i][j-1] + 1,
                        distance_array[i-1][j-1] + cost);
            }
        }
        // Kept as a float so the division below is done in floating point rather than as integer
        // division.
        float distance = distance_array[word1_length][word2_length];
        return 1 - distance/Math.max(word1.length(), word2.length());
    }

    /**
     * Returns Integer.MAX_VALUE when called with no values.
     */
    private static int minOf(int... values) {
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            if (min > value) {
                min = value;
            }
        }
        return min;
    }

    /**
     * When the screen size is known, decodes in two passes: a bounds-only decode reads the image
     * size, then a second stream decodes with the sample size chosen for the screen. Returns null
     * for a missing file, and also when decoding runs out of memory, rejects its arguments or
     * cannot open the file, since those errors are swallowed.
     */
    public static Bitmap loadBitmapFromFile(String filePath) {
        AdLog.i("Utils", "fromFileToBitmap: " + filePath);
        Bitmap b = null;
        File f = new File(filePath);
        if (f.exists()) {
            BufferedInputStream in = null;
            try {
                int screenWidth = Utils.screenWidth;
                int screenHeight = Utils.screenHeight;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                if (screenWidth > 0 && screenHeight > 0) {
                    options.inJustDecodeBounds = true;
                    in = new BufferedInputStream(new FileInputStream(filePath), 8 * 1024);
                    BitmapFactory.decodeStream(in, null, options);
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                    options.inSampleSize = calculateInSampleSize(options, screenWidth, screenHeight);
                }
                AdLog.i("Utils", "fromFileToBitmap, screenWidth: " + screenWidth
                        + ", screenHeight: " + screenHeight
                        + ", imSampleSize: " + options.inSampleSize);
                in = new BufferedInputStream(new FileInputStream(filePath));
                // This must be reset, or the second decode would again read only bounds and return
                // no bitmap.
                options.inJustDecodeBounds = false;
                options.inDither = false;
                b = BitmapFactory.decodeStream(in, null, options);
            } catch (OutOfMemoryError e) {
            } catch (IllegalArgumentException e) {
            } catch (FileNotFoundException e) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return b;
    }

    /**
     * Doubles the sample size while both half dimensions divided by it still exceed the targets.
     * Example: a 4000x3000 image with target 900x600 gives halves 2000 and 1500. At 1, 2000>900
     * and 1500>600, so it becomes 2; at 2, 1000>900 and 750>600, so 4. At 4, 375 is not above 600,
     * so it stops, and the decode is 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options != null && reqWidth > 0 && reqHeight > 0) {
            final int height = options.outHeight;
            final int width = options.outWidth;
            AdLog.i("Utils", "calculateInSampleSize, imageWidth: " + width
                    + ", imageHeight: " + height
                    + ", reqWidth: " + reqWidth
                    + ", reqHeight: " + reqHeight);
            // An image that already fits the target in both dimensions keeps a sample size of 1.
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
        }
        return inSampleSize;
    }

    /**
     * Skips null entries and returns true at the first item that has linkage info.
     */
    public static boolean hasLinkageInfo(AdItem[] adItems) {
        if (adItems == null || adItems.length < 1) {
            return false;
        }
        for (AdItem adItem : adItems) {
            if (adItem != null && adItem.getLinkageInfo() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the root view's context is a DecorContext, its private mPhoneWindow field is read by
     * reflection, and that window's getContext result is cast to Activity. Otherwise the root
     * context is cast directly. Any failure, including a context that is not an Activity, is
     * logged and gives null.
     */
    public static Activity getActivityFromView(View view) {
        Activity activity = null;
        if (view.getRootView().getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) { 
            try {
                Field field;
                field = view.getRootView().getContext().getClass().getDeclaredField("mPhoneWindow");
                field.setAccessible(true);
                Object obj = field.get(view.getRootView().getContext()); 
                obj = obj.getClass().getMethod("getContext").invoke(obj); 
                activity = (Activity)obj;
            } catch (Exception e) {
                AdLog.i("Utils", e);
            } 
        } else { 
            try {
                activity = (Activity)view.getRootView().getContext();
            } catch (Exception e) {
                AdLog.i("Utils", e);
            } 
        }
        return activity;
    }

    /**
     * Uses "&" when the URL already has a query and "?" otherwise; for example, "a?b=1" with "c=2"
     * gives "a?b=1&c=2". Null or empty arguments return the URL unchanged.
     */
    public static String appendUrlParam(String url, String param) {
        if (url != null && param != null && url.length() >= 1 && param.length() >= 1) {
            String result = url;
            if (result.contains("?")) {
                result += "&";
            } else {
                result += "?";
            }
            result += param;
            return result;
        }
        return url;
    }

    /**
     * Only strings starting with one of the three listed prefixes are handled. "&sender=self" is
     * appended unless already present, and every other input gives null.
     */
    public static String appendSenderParam(String str) {
        if (str != null && (str.startsWith("txvideo") || str.startsWith("tenvideo2") || str.startsWith("qqlive"))) {
            if (!str.contains("sender=self")) {
                str += "&sender=self";
            }
            return str;
        }
        return null;
    }

    /**
     * Evaluates as (not blocked and channel id not 62) or special enabled, because && binds
     * tighter than ||. So the special flag alone makes this true, whatever the block state or
     * channel.
     */
    public static boolean shouldShowAd() {
        return !AdStateManager.getInstance().isAdBlocked() && AdSetting.getChannelId() != 62 || AdConfig.getInstance().isSpecialEnabled();
    }

    public static boolean isSpecialVideo(VideoInfo video) {
        return getVideoType(video) != VideoType.NORMAL;
    }

    public static boolean isWarnerVideo(VideoInfo video) {
        return getVideoType(video) == VideoType.WARNER;
    }

    public static boolean isHboVideo(VideoInfo video) {
        return getVideoType(video) == VideoType.HBO;
    }

    public static VideoType getVideoType(VideoInfo video) {
        VideoType type = VideoType.NORMAL;
        if (video != null) {
            switch (video.getSpecialVideoType()) {
            case 1:
                type = VideoType.WARNER;
                break;
            case 2:
                type = VideoType.HBO;
                break;
            }
        }
        return type;
    }
    
    /**
     * A play flag of 1 allows playback whatever the request. Otherwise the request must exist,
     * have app id 3 and be VIP.
     */
    public static boolean isSpecialAdPlayable(VideoInfo video, AdRequest request) {
        if (video == null) {
            return false;
        } else if (video.getPlayFlag() == 1) {
            return true;
        } else if (request == null) {
            return false;
        } else {
            return request.getAppId() == 3 && request.isVip();
        }
    }

    /**
     * App id 2 always counts, and app id 3 counts only for VIP requests. A null request never
     * does.
     */
    public static boolean isSpecialAd(AdRequest request) {
        if (request == null) {
            return false;
        } else {
            int appId = request.getAppId();
            return appId == 2
                   || (appId == 3 && request.isVip());
        }
    }

    public static void installApk(Context context, String filePath) {
        FileUtils.installApk(context, filePath);
    }

    /**
     * Looks up the download manager class by name and calls startTask on its singleton with seven
     * fields of the download info. Any failure, including a missing class or a null download info,
     * is logged and not rethrown.
     */
    public static void downloadApp(AppDownloadInfo downloadInfo) {
        AdLog.i("Utils", "downloadApp");
        try {
            Class<?> tadDownloadServiceCls = Class.forName("com.tencent.qqlive.tad.download.TadDownloadManager");
            Method instanceMethod = tadDownloadServiceCls.getMethod("getInstance");
            Object tadDownloadService = instanceMethod.invoke(null);

            Method startTask = tadDownloadServiceCls.getMethod("startTask", new Class<?>[] {String.class, String.class, String.class, String.class, String.class, Bitmap.class, boolean.class});
            startTask.invoke(tadDownloadService, new Object[] {downloadInfo.url, downloadInfo.packageName, downloadInfo.taskName, downloadInfo.taskId, downloadInfo.taskExtra, downloadInfo.icon, downloadInfo.downloadWithoutDialog});
        } catch (Exception e) {
            AdLog.i("Utils", "downloadApp" + e.getMessage());
            Utils.logError("静默下载失败！", e);
        }
    }

    /**
     * Uses the same reflective lookup as downloadApp but calls installApp with the name and path.
     * Errors are only logged.
     */
    public static void installApp(String appName, String apkPath) {
        try {
            Class<?> tadDownloadServiceCls = Class.forName("com.tencent.qqlive.tad.download.TadDownloadManager");
            Method instanceMethod = tadDownloadServiceCls.getMethod("getInstance");
            Object tadDownloadService = instanceMethod.invoke(null);

            Method startTask = tadDownloadServiceCls.getMethod("installApp", new Class<?>[] {String.class, String.class});
            startTask.invoke(tadDownloadService, new Object[] {appName, apkPath});
        } catch (Exception e) {
            Utils.logError("安装失败！", e);
        }
    }
    
    /**
     * Unpacks the download info into startDownload. A null download info throws here, outside any
     * catch.
     */
    public static void startAdDownload(Context context, AppDownloadInfo downloadInfo,
            AdDownloader.H5Callback h5Callback, int isBtnClick, String via) {
        startDownload(context, downloadInfo.packageName, downloadInfo.versionCode, downloadInfo.appName,
                downloadInfo.downloadWithoutWifi, downloadInfo.downloadWithoutDialog, downloadInfo.url, 
                h5Callback, isBtnClick, via);
    }

    public static void startDownload(Context context, String packageName, int versionCode,
            String appName, boolean downloadWithoutWifi,
            boolean downloadWithoutDialog, String sourceUrl,
            AdDownloader.H5Callback h5Callback, int isBtnClick, String via) {
        // The bundle flag is static, so it is refreshed from the config before each downloader is
        // built.
        AdDownloader.setBundleEnabled(AdConfig.getInstance().getUseWeishiDefaults());
        AdDownloader downloader = new AdDownloader(packageName, versionCode, appName,
                downloadWithoutWifi, downloadWithoutDialog);
        downloader.click(context, h5Callback, isBtnClick, via, sourceUrl);
    }

    public static Drawable loadDrawable(String name, float density) {
        return FileUtils.createDrawable(name, density);
    }

    public static boolean isValidText(String text) {
        return FileUtils.checkText(text);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return FileUtils.isEmptyCollection(collection);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return FileUtils.isEmptyMap(map);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return FileUtils.isEmptyArray(array);
    }

    public static String encodeToFileName(String text) {
        return FileUtils.toFileName(text);
    }

    public static String mergeStrings(String first, String second) {
        return FileUtils.concatStrings(first, second);
    }

    public static String formatText(String text) {
        return FileUtils.convertText(text);
    }

    public static boolean isValidKey(String key) {
        return FileUtils.checkKey(key);
    }

    public static boolean isAvailable() {
        return FileUtils.checkAvailable();
    }

    public static boolean isAvailable(String value) {
        return FileUtils.checkAvailable(value);
    }

    /**
     * Creates a "tad_cache" folder under the app's internal files directory on demand and returns
     * its path ending in a separator. Returns null when there is no context, no files directory,
     * or the folder cannot be created.
     */
    public static String getCacheDirPath() {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        File cacheDir = new File(filesDir, "tad_cache");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        return cacheDir.getAbsolutePath() + File.separator;
    }

    /**
     * Returns null instead of throwing when no context is set.
     */
    public static SharedPreferences getSharedPreferences(String name, int mode) {
        if (context != null) {
            return context.getSharedPreferences(name, mode);
        }
        return null;
    }

    /**
     * Skips empty messages. Toast.makeText needs a thread with a Looper, so this must be called
     * from such a thread, for example the main thread.
     */
    public static void showToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void writeFile(String path, File file) throws IOException {
        FileUtils.saveFile(path, file);
    }

    public static void deleteRecursively(File file) {
        FileUtils.deleteFile(file);
    }

    public static int scaleSize(int size) {
        return FileUtils.convertSize(size);
    }

    /**
     * Returns -1 when the package is not installed or the lookup fails, so callers can compare the
     * result against a required code.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                AdLog.d("Utils", "packageName: " + packageInfo.packageName + ", versionCode: " + packageInfo.versionCode);
                return packageInfo.versionCode;
            }
        } catch (Exception e) {
            AdLog.d("Utils", "" + e);
        }
        return -1;
    }

    /**
     * An uninstalled package or any lookup failure gives false rather than an exception. A version
     * code equal to the minimum counts as meeting it.
     */
    public static boolean isAppVersionAtLeast(Context context, String packageName, int minVersionCode) {
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            AdLog.d("Utils", "packageName: " + packageInfo.packageName + ", versionCode: " + packageInfo.versionCode);
            if (packageInfo.versionCode >= minVersionCode) {
                result = true;
            }
        } catch (Exception e) {
            AdLog.d("Utils", "" + e);
        }
        return result;
    }

}
