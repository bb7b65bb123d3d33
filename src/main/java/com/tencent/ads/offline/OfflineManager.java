/*
 * Keeps a local store of offline ad orders and an ad slot index so that ads can be served without
 * a network. update() asks the server for a fresh offline response once the stored update interval
 * has passed, and otherwise only resumes downloads. onGetResponse() then merges the orders,
 * replaces the index, records r90Url, deletes stale cache files and queues video downloads.
 * getAdResponse() later builds an OfflineAdResponse from the index, the orders and the locally
 * cached videos, falling back to placeholder items that only report r90Url. All state lives in
 * static fields, which the static initializer loads from SharedPreferences and from the serialized
 * files AD_ORDERS and AD_INDEX, and every change is written back.
 */
package com.tencent.ads.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.ThreadPoolHelper;
import com.tencent.ads.common.AdCommonHelper;
import com.tencent.ads.common.dataservice.lives.DataService;
import com.tencent.ads.common.dataservice.lives.RequestContext;
import com.tencent.ads.common.dataservice.lives.RequestListener;
import com.tencent.ads.common.dataservice.lives.RequestProcessor;
import com.tencent.ads.common.dataservice.lives.RequestResult;
import com.tencent.ads.common.dataservice.lives.request.DataServiceRequest;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.data.AdResponseData;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.data.CacheRecord;
import com.tencent.ads.data.DownloadItemBuilder;
import com.tencent.ads.data.DownloadItemBuilder.DownloadItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdDataHelper;
import com.tencent.ads.service.AdException;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdResponseParser;
import com.tencent.ads.service.AdServiceManager;
import com.tencent.ads.service.AdTaskManager;
import com.tencent.ads.utility.AdDeviceUtils;
import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.CacheUtils;
import com.tencent.ads.utility.RequestParamsBuilder;
import com.tencent.ads.utility.StreamUtils;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class OfflineManager
{
    /**
     * Name of the SharedPreferences file that holds "request", "r90Url", "last_update" and
     * "update_interval". The cached video files use their own suffixes, set in buildCachePath and
     * buildTempPath.
     */
    public static final String OFFLINE_AD_DIR = AdDeviceUtils.getRootDirName() + "_Offline_AD";

    /**
     * Resolved lazily through getPrefs(); every caller still null-checks it because
     * Utils.getPreferences may return null.
     */
    private static SharedPreferences prefs;
    /**
     * Directory that holds the serialized AD_ORDERS and AD_INDEX files; when null, saving and
     * recovery are skipped.
     */
    private static String dataDir;
    /**
     * Mirrored in prefs by setR90Url and read back by recover(); getAdResponse returns null while
     * it is empty.
     */
    private static String r90Url;
    /**
     * Private copy of the last online request. Its cid names the cache files, and it is the
     * template for download requests.
     */
    private static AdRequest adRequest;
    /**
     * Slot index that the server replaces wholesale in addIndex; it is mutated in place only by
     * addPlayRound.
     */
    private static OfflineAdIndex adIndex;
    /**
     * Accumulated orders, merged by oid in addOfflineOrders and pruned of expired entries on merge
     * and on recovery.
     */
    private static OfflineAdOrder adOrder;

    /**
     * Runs once, on the first use of the class, so the saved request, orders, index and r90Url are
     * loaded before any public method reads them.
     */
    static
    {
        prefs = getPrefs();
        dataDir = getDataDir();

        recover();
    }

    private OfflineManager()
    {
    }

    /**
     * Returns null when Utils.getCacheDirectory does, and callers then skip all file IO.
     */
    private static String getDataDir()
    {
        if (dataDir == null)
        {
            dataDir = Utils.getCacheDirectory();
        }
        return dataDir;
    }

    private static SharedPreferences getPrefs()
    {
        if (prefs == null)
        {
            prefs = Utils.getPreferences(OFFLINE_AD_DIR, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Builds the stored copy from selected fields of the caller's request, taking the session id
     * from AdServiceManager. It persists the caller's own toRequestString() under "request" so
     * that recoverRequest can rebuild it after a restart. A null request leaves the previous copy
     * in place.
     */
    private static void setAdRequest(AdRequest request)
    {
        if (request == null)
        {
            return;
        }

        AdLog.debug("OfflineManager", "setAdRequest: " + request);
        adRequest = new AdRequest(request.getVid(), request.getVideoId(), 1);
        adRequest.setPlayType(request.getPlayType());
        adRequest.setCid(request.getCid());
        adRequest.setVid(request.getVid());
        adRequest.setSessionId(AdServiceManager.getInstance().getSessionId());
        adRequest.setPlatform(request.getPlatform());
        adRequest.setAppVersion(request.getAppVersion());
        adRequest.setOfflineMode(true);
        adRequest.setOfflineMode(request.isOfflineMode());

        String requestStr = request.toRequestString();
        if (getPrefs() != null && !TextUtils.isEmpty(requestStr))
        {
            getPrefs().edit().putString("request", requestStr).apply();
        }
    }

    /**
     * Matches vid against the order vids ignoring case. It returns false when there are no orders,
     * which makes cleanCacheDir delete every offline cache file in that case.
     */
    public static boolean isOfflineVid(String vid)
    {
        if (TextUtils.isEmpty(vid) || adOrder == null || Utils.isCollectionEmpty(adOrder.getAdItems()))
        {
            return false;
        }

        try
        {
            for (AdItem adItem : adOrder.getAdItems())
            {
                if (adItem != null && vid.equalsIgnoreCase(adItem.getVid()))
                {
                    return true;
                }
            }
        }
        catch (Throwable ignore)
        {
            // do nothing
        }

        return false;
    }

    /**
     * Two hours in milliseconds. getAdResponse calls this each time, so serving offline ads puts
     * the update back-off at its shortest step.
     */
    public static void resetUpdateInterval()
    {
        if (getPrefs() != null)
        {
            getPrefs().edit().putLong("update_interval", (2 * 60 * 60 * 1000)).apply();
        }
    }

    /**
     * Stored both in memory and in prefs, so that recover() restores it on the next start.
     */
    public static void setR90Url(String url)
    {
        r90Url = url;
        if (getPrefs() != null)
        {
            getPrefs().edit().putString("r90Url", url).apply();
        }
    }

    public static String getR90Url()
    {
        return r90Url;
    }

    /**
     * Only an OfflineAdResponse whose url passes Utils.isPackageUsable is accepted; the null
     * passed after a failed parse is rejected here.
     */
    private static boolean isValidResponse(AdResponse response)
    {
        if (response != null && response instanceof OfflineAdResponse)
        {
            return Utils.isPackageUsable(((OfflineAdResponse) response).url);
        }
        return false;
    }

    /**
     * The update time is stored first, so the next shouldUpdate measures its interval from this
     * response. Orders are merged and downloads started before the index is replaced.
     */
    public static void onGetResponse(AdResponse response)
    {
        AdLog.debug("OfflineManager", "onGetResponse: " + response);
        if (!isValidResponse(response))
        {
            return;
        }
        OfflineAdResponse offlineAdResponse = (OfflineAdResponse) response;
        setUpdateTime();
        setR90Url(offlineAdResponse.url);
        addOfflineOrders(offlineAdResponse.getAdItems(), offlineAdResponse.isUpdate);
        addIndex(offlineAdResponse.indexes);
    }

    /**
     * Replaces the whole index instead of merging it. A null or empty list leaves an empty index
     * that is still saved, and getAdResponse then falls back to a single placeholder item.
     */
    private static void addIndex(ArrayList<Index> indexes)
    {
        AdLog.debug("OfflineManager", "addIndex: " + indexes);

        if (adIndex == null)
        {
            AdLog.debug("OfflineManager", "addIndex EMPTY!");
            adIndex = new OfflineAdIndex();
        }
        else
        {
            AdLog.debug("OfflineManager", "addIndex old: " + adIndex.indexes);
            adIndex.indexes.clear();
        }

        if (!Utils.isCollectionEmpty(indexes))
        {
            adIndex.indexes.addAll(indexes);
        }

        AdLog.debug("OfflineManager", "addIndex new: " + adIndex.indexes);
        saveObject(adIndex, "AD_INDEX");
    }

    public static void update(AdRequest request)
    {
        AdLog.debug("OfflineManager", "update--> " + request);
        // Offline updates run only when AdSetting reports the VIDEO app; recover() uses the same
        // gate.
        if (AdSetting.getApp() != AdCoreSetting.APP.VIDEO)
        {
            AdLog.debug("OfflineManager", "offline update request only in qqlive app");
            return;
        }

        if (request == null || !AdDeviceUtils.isNetworkConnected())
        {
            AdLog.debug("OfflineManager", "Network unAvailable");
            return;
        }

        // Proceeds only when the online response attached to the request carried at least one ad
        // item.
        if (!(request.getAdResponse() != null && !Utils.isCollectionEmpty(request.getAdResponse().getAdItems())))
        {
            AdLog.debug("OfflineManager", "update NO ADITEM");
            return;
        }

        setAdRequest(request);

        // A true result from shouldUpdate has already doubled the stored interval.
        if (shouldUpdate())
        {
            loadOfflineAd(adRequest);
        }
        else
        {
            startDownloadIfNeeded();
        }
    }

    /**
     * Sends the offline request asynchronously through the shared DataService; the listener hands
     * the parsed result to onGetResponse.
     */
    private static void loadOfflineAd(AdRequest request)
    {
        AdLog.debug("OfflineManager", "loadOfflineAd:" + request);

        if (request == null)
        {
            return;
        }

        // Cancels every pending ad task before the offline request starts.
        AdTaskManager.getInstance().cancelAll();
        // Marks the stored request object itself for offline playback, so these settings remain on
        // adRequest afterwards.
        request.setPlayType(3);
        request.setOfflineMode(true);

        DataService dataService = AdCommonHelper.getDataService();

        DataServiceRequest dataServiceRequest = new DataServiceRequest(request.getRequestUrl());
        dataServiceRequest.setRequestInfo(AdDataHelper.buildRequestInfo(request, true));
        dataServiceRequest.setReporter(request.getReporter());
        dataServiceRequest.setRequestKey(request.getRequestKey());
        // Parse failures are returned as their ErrorCode rather than thrown, so onRequestFinish
        // can tell them apart from an AdResponse by type.
        dataServiceRequest.setProcessor(new RequestProcessor()
        {
            @Override
            public Object process(RequestContext context, AdResponseData adResponseData)
            {
                AdResponseParser adResponseParser = new AdResponseParser(request);
                Object response = null;
                try
                {
                    response = adResponseParser.parse(context, adResponseData);
                }
                catch (AdException e)
                {
                    response = e.getErrorCode();
                }
                return response;
            }

            @Override
            public ErrorCode parseError(AdResponseData adResponseData)
            {
                return null;
            }
        });
        dataServiceRequest.setParams(RequestParamsBuilder.build(request.getRequestUrl()));
        dataService.execute(dataServiceRequest, new RequestListener()
        {
            @Override
            public void onRequestSuccess(RequestContext context)
            {
                request.setFinished(true);
            }

            // Reports the outcome with return code 4 and any error code, then passes resp to
            // onGetResponse. When parsing failed, resp is null and onGetResponse ignores it.
            @Override
            public void onRequestFinish(RequestContext context, RequestResult result)
            {
                AdLog.info("OfflineManager", "onRequestFinish");

                AdResponse resp = null;
                ErrorCode error = null;
                Object response = result.getResponse();
                if (response instanceof AdResponse)
                {
                    resp = (AdResponse) response;
                }
                else if (response instanceof ErrorCode)
                {
                    error = (ErrorCode) response;
                    AdLog.error("OfflineManager", "onRequestFinish, convert response failed:" + error);
                }

                AdReporter reporter = request.getReporter();
                reporter.setStatus(1, true);
                reporter.setRetCode(String.valueOf(4));
                reporter.setErrorCode(error);
                AdDataHelper.report(reporter);

                onGetResponse(resp);
            }

            // Failure is only reported. last_update is not touched, so the next shouldUpdate call
            // will retry, but with the interval it has already doubled.
            @Override
            public void onRequestFailed(RequestContext context, RequestResult result)
            {
                AdLog.error("OfflineManager", "onRequestFailed:" + result.getErrorMessage());

                AdReporter reporter = request.getReporter();

                reporter.setStatus(1, true);
                reporter.setErrorMessage(result.getErrorMessage());
                reporter.setRetCode(String.valueOf(4));
                AdDataHelper.report(reporter);
            }
        });
    }

    private static void setUpdateTime()
    {
        if (getPrefs() != null)
        {
            AdLog.debug("OfflineManager", "setUpdateTime: " + System.currentTimeMillis());
            getPrefs().edit().putLong("last_update", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Example: the interval starts at 2 h. The first call (last_update 0) returns true and stores
     * 4 h. A call 5 h after the next successful response returns true and stores 8 h. Doubling
     * continues through 16 h, 32 h, 64 h and 128 h, then stays at 7 days until resetUpdateInterval
     * sets it back to 2 h.
     */
    public static boolean shouldUpdate()
    {
        AdLog.debug("OfflineManager", "shoudleUpdate");

        if (!AdDeviceUtils.isNetworkConnected())
        {
            AdLog.debug("OfflineManager", "NetworkUNAvailable");
            return false;
        }

        if (getPrefs() == null)
        {
            return false;
        }

        long updateInterval = getPrefs().getLong("update_interval", (2 * 60 * 60 * 1000));
        long now = System.currentTimeMillis();
        long last = getPrefs().getLong("last_update", 0);
        long period = now - last;
        AdLog.debug("OfflineManager", "Update->" + updateInterval + "--" + period);
        // now <= last also forces an update when the clock has moved back behind the stored time.
        // The interval doubles as soon as this returns true, even if the request later fails.
        if (now <= last || period >= updateInterval)
        {
            // the interval doubles after each update, capped at one week
            long newPeriod = Math.min((7 * 24 * 60 * 60 * 1000), 2 * updateInterval);
            getPrefs().edit().putLong("update_interval", newPeriod).apply();
            return true;
        }

        return false;
    }

    /**
     * Returns null for a null request or when no r90Url is known. Otherwise it always returns a
     * response whose items or error code describe which fallback was taken.
     */
    public static OfflineAdResponse getAdResponse(AdRequest request)
    {
        if (request == null)
        {
            return null;
        }
        int adType = request.getAdType();

        AdLog.debug("OfflineManager", "getAdResponse: " + adType + adOrder);
        AdLog.debug("OfflineManager", "getAdResponse: " + adIndex);
        // Runs before the r90Url check, so the back-off is reset even when null is returned.
        resetUpdateInterval();

        if (TextUtils.isEmpty(r90Url))
        {
            return null;
        }

        OfflineAdResponse response = new OfflineAdResponse(request, "", "", 1);
        AdPlayConfig adPlayConfig = AdConfig.getInstance().getPlayConfig(adType);
        AdLog.debug("OfflineManager", "getAdResponse: " + adPlayConfig);

        // A missing play config, or a slot count of zero or less, yields error 605 with no items.
        if (adPlayConfig == null || adPlayConfig.getCount() <= 0)
        {
            response.error = new ErrorCode(605, "The duration of current video is shorter than the MinVideoDurationForAd.");
            return response;
        }
        // Without an index, a single placeholder item (oid 1, lcount 1) that reports r90Url is
        // returned.
        if (adIndex == null || Utils.isCollectionEmpty(adIndex.indexes))
        {
            AdItem item = new AdItem();
            item.setOid(1L);
            item.setLcount(1);
            ReportItem reportItem = new ReportItem(r90Url, 0);
            item.setReportItem(reportItem);
            response.setAdItems(new AdItem[]
                    {
                            item
                    });
            return response;
        }

        // With an index but no orders, one placeholder per index entry is returned, carrying that
        // entry's lcount.
        if (adOrder == null || Utils.isCollectionEmpty(adOrder.getAdItems()))
        {
            AdItem[] adItems = new AdItem[adIndex.indexes.size()];
            int i = 0;
            for (Index index : adIndex.indexes)
            {
                AdItem item = new AdItem();
                item.setOid(1L);
                item.setLcount(index.lcount);
                ReportItem reportItem = new ReportItem(r90Url, 0);
                item.setReportItem(reportItem);
                adItems[i++] = item;
            }
            response.setAdItems(adItems);
            return response;
        }

        ArrayList<AdItem> list = new ArrayList<AdItem>();

        int counter = 0;
        int cacheCounter = -1;
        int totalDuration = 0;
        String r96 = null;
        // Slots are limited by both the index size and the configured count. For example, 5
        // indexes with a count of 3 fill slots 1 to 3.
        counter = Math.min(adIndex.indexes.size(), adPlayConfig.getCount());

        for (int i = 1; i <= counter; i++)
        {
            Index index = adIndex.getIndex(i);
            // Once the cached ad time reaches getMaxDuration, every remaining slot gets a
            // placeholder that reports the r96 URL instead of a real ad.
            if (totalDuration >= adPlayConfig.getMaxDuration())
            {
                if (r96 == null)
                {
                    // Derived once from r90Url by swapping the o=90 query parameter for o=96,
                    // whether it is the first or a later parameter.
                    r96 = r90Url.replace("?o=90", "?o=96").replace("&o=90", "&o=96");
                }
                AdItem item = new AdItem();
                item.setOid(1L);
                item.setReportItem(new ReportItem(r96, 0));
                list.add(item);
                continue;
            }
            // A missing index entry, or an entry for which no order is chosen, returns the
            // response without any of the items collected so far.
            if (index == null)
            {
                return response;
            }
            ArrayList<AdItem> adItems = adOrder.getTodayOrders(index.oidList);
            // The order is chosen by OfflineAdOrder from today's orders listed in the slot's
            // oidList, using the slot's playRound and sum.
            AdItem item = adOrder.getOrder(index.playRound, index.sum, adItems);
            if (item == null)
            {
                return response;
            }

            AdLog.debug("OfflineManager", "item: " + item);
            item.setLcount(i);
            // Placeholder orders (oid 1) fill the slot without any cache lookup.
            if (item.getOid() == 1L)
            {
                list.add(item);
                continue;
            }
            // Becomes 0 at the first real order. After the loop, 0 means real orders were seen but
            // none was cached, while -1 means none was seen.
            if (cacheCounter < 0)
            {
                cacheCounter = 0;
            }
            String cacheFile = findCachedFile(item.getVid());
            AdLog.debug("OfflineManager", "cacheFile: " + cacheFile);
            boolean isCache = !TextUtils.isEmpty(cacheFile);
            // The cid comes from the stored adRequest, not from the request argument, matching the
            // cid used to name the downloaded files.
            CacheRecord cacheRecord = new CacheRecord(item.getVid(), adRequest.getCid(), isCache);
            request.getReporter().getRecorder().record(cacheRecord);
            // Uncached orders are recorded for reporting but leave their slot empty.
            if (!isCache)
            {
                continue;
            }
            cacheCounter++;
            // Durations are divided by 1000 before summing. For example, with two cached
            // 15000-duration items and a max of 15, slot 1 adds 15, and slot 2 becomes an r96
            // placeholder.
            totalDuration += (item.getDuration() / 1000);
            AdVideoItem videoItem = new AdVideoItem(item.getVid(), adRequest.getCid());
            videoItem.setSavePath(cacheFile);
            videoItem.setDuration(item.getDuration());
            ArrayList<String> urlList = new ArrayList<String>(1);
            urlList.add(cacheFile);
            videoItem.setUrlList(urlList);
            videoItem.setIsCache(true);
            item.setAdVideoItem(videoItem);
            list.add(item);

        }

        // 返回广告
        AdLog.debug("OfflineManager", "response:" + list.toString());
        // Error 132 is set only when real orders were found and every one was uncached. An empty
        // list with cacheCounter -1 returns a response with neither items nor error.
        if (list.size() > 0)
        {
            AdItem[] items = new AdItem[list.size()];
            list.toArray(items);
            response.setAdItems(items);
        }
        else if (cacheCounter == 0)
        {
            response.error = new ErrorCode(132, "network status is unavailable, no ad due to no cache");
        }
        return response;
    }

    /**
     * Gives "<cacheDir><vid>_<cid>.ol.mp4", appended directly to the directory string.
     * cleanCacheDir reads the vid back from the part before the first "_".
     */
    private static String buildCachePath(String vid, String cid)
    {
        String cacheDir = CacheUtils.getDirectory();
        if (cacheDir == null)
        {
            return null;
        }
        if (TextUtils.isEmpty(vid))
        {
            return null;
        }
        return cacheDir + vid + "_" + cid + ".ol.mp4";
    }

    /**
     * Temporary download path, with the same naming scheme and the ".mp4.ol.tmp" suffix that
     * cleanCacheDir also matches.
     */
    private static String buildTempPath(String vid, String cid)
    {
        String cacheDir = CacheUtils.getDirectory();
        if (cacheDir == null)
        {
            return null;
        }
        if (TextUtils.isEmpty(vid))
        {
            return null;
        }
        return cacheDir + vid + "_" + cid + ".mp4.ol.tmp";
    }

    /**
     * Checks CacheUtils with the flag false first, then true, and returns the first non-empty
     * path. Both lookups use the stored adRequest's cid.
     */
    private static String findCachedFile(String vid)
    {
        if (TextUtils.isEmpty(vid))
        {
            return null;
        }
        String cacheFile = CacheUtils.getCacheFilePath(vid, adRequest.getCid(), false);
        if (!TextUtils.isEmpty(cacheFile))
        {
            return cacheFile;
        }
        else
        {
            cacheFile = CacheUtils.getCacheFilePath(vid, adRequest.getCid(), true);
            if (!TextUtils.isEmpty(cacheFile))
            {
                return cacheFile;
            }
        }

        return null;
    }

    /**
     * Merges new orders into adOrder after dropping expired ones. A null array returns before any
     * change, including persistence and downloads.
     */
    private static void addOfflineOrders(AdItem[] aitems, boolean ordersUpdate)
    {
        AdLog.debug("OfflineManager", "addOfflineOrdes" + aitems);
        if (aitems == null)
        {
            return;
        }

        if (adOrder == null)
        {
            adOrder = new OfflineAdOrder();
        }
        else
        {
            adOrder.removeExpired();
        }
        for (AdItem item : aitems)
        {
            // Items with a weight below 1 are skipped and do not replace an existing order with
            // the same oid.
            if (item == null || item.getWeight() < 1)
            {
                continue;
            }
            AdLog.debug("OfflineManager", "add:" + item);
            // An order with an oid already present replaces the old entry, so each oid appears at
            // most once through this path.
            AdItem old = adOrder.getOrderByOid(item.getOid());
            if (old != null)
            {
                adOrder.getAdItems().remove(old);
            }
            if (adOrder.getAdItems() != null)
            {
                adOrder.getAdItems().add(item);
            }
        }

        // Cleaning follows the merge, so files for the new orders' vids are kept and files for
        // dropped orders are deleted before downloads are queued.
        saveObject(adOrder, "AD_ORDERS");
        cleanCacheDir();
        // A non-update response builds its download list through buildDownloadList; an update uses
        // each item's own URL list.
        download(!ordersUpdate);
    }

    /**
     * Deletes offline video and temp files in the cache directory whose vid prefix no longer
     * belongs to any order. Files without a "_" after the first character are also deleted.
     */
    private static void cleanCacheDir()
    {
        String cacheDir = CacheUtils.getDirectory();
        if (cacheDir == null)
        {
            return;
        }

        File dir = new File(cacheDir);
        if (dir.exists() && dir.isDirectory())
        {
            File[] files = dir.listFiles();
            if (Utils.isArrayEmpty(files))
            {
                return;
            }

            for (File file : files)
            {
                if (file == null)
                {
                    continue;
                }

                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName))
                {
                    continue;
                }

                if (fileName.endsWith(".ol.mp4") || fileName.endsWith(".mp4.ol.tmp"))
                {
                    // For "abc_123.ol.mp4" the vid is "abc". A vid that itself contains "_" is cut
                    // at its first underscore, so its file would not match.
                    int index = fileName.indexOf("_");
                    AdLog.debug("OfflineManager", "file->" + fileName);
                    if (!(index > 0 && isOfflineVid(fileName.substring(0, index))))
                    {
                        AdLog.debug("OfflineManager", "DELETE: " + fileName);
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Does nothing while OfflineDownloader is busy or when there is no request or no orders.
     * Otherwise it runs download(true) on the shared thread pool.
     */
    private static void startDownloadIfNeeded()
    {
        if (OfflineDownloader.getInstance().isDownloading())
        {
            return;
        }
        if (adRequest == null || adOrder == null || Utils.isCollectionEmpty(adOrder.getAdItems()))
        {
            return;
        }

        AdLog.debug("OfflineManager", "execDownload");
        ThreadPoolHelper.getInstance().getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                download(true);
            }
        });
    }

    /**
     * Queues downloads for real orders whose videos are not cached yet, and only while Wi-Fi is
     * connected.
     */
    private static void download(boolean startImmediately)
    {
        AdLog.debug("OfflineManager", "download: " + startImmediately);

        if (!AdDeviceUtils.isWifiConnected())
        {
            return;
        }

        if (adRequest == null || adOrder == null || Utils.isCollectionEmpty(adOrder.getAdItems()))
        {
            return;
        }

        // Filters a copy, so removals here leave adOrder untouched.
        ArrayList<AdItem> items = new ArrayList<AdItem>(adOrder.getAdItems());
        AdLog.debug("OfflineManager", "before filter: " + items);
        for (Iterator<AdItem> iterator = items.iterator(); iterator.hasNext(); )
        {
            AdItem item = iterator.next();
            if (item == null || item.getOid() == 1L)
            {
                iterator.remove();
            }
            else
            {
                String cacheFile = findCachedFile(item.getVid());
                AdLog.debug("OfflineManager", "checkCache:" + cacheFile);
                if (!TextUtils.isEmpty(cacheFile))
                {
                    iterator.remove();
                }
            }
        }

        AdLog.debug("OfflineManager", "after filter: " + items);

        if (Utils.isCollectionEmpty(items))
        {
            AdLog.debug("OfflineManager", "items is EMPTY!");
            return;
        }

        ArrayList<DownloadItem> list = null;
        // When true, the URLs come from a new DownloadItemBuilder request; when false, they come
        // from the URL list, file size and md5 already on each item.
        if (startImmediately)
        {
            list = buildDownloadList(items);
        }
        else
        {
            list = new ArrayList<DownloadItem>(items.size());
            for (AdItem item : items)
            {
                if (item != null)
                {
                    DownloadItem downloadItem = new DownloadItem(item.getUrlList(), item.getVid(), item.getFileSize(), item.getMd5());
                    list.add(downloadItem);
                }
            }
        }

        AdLog.debug("OfflineManager", "download urlList" + list);

        if (Utils.isCollectionEmpty(list))
        {
            return;
        }

        // The downloader is reset before the new batch is enqueued.
        OfflineDownloader.getInstance().reset();
        String cacheFilePath;
        String tmpFilePath;
        String url;

        String cid = adRequest.getCid();
        String vid;
        for (DownloadItem downloadItem : list)
        {
            if (downloadItem == null || Utils.isCollectionEmpty(downloadItem.getUrls()))
            {
                continue;
            }

            vid = downloadItem.getVid();
            // Only the first URL is used, and it must pass Utils.isPackageUsable.
            url = downloadItem.getUrls().get(0);

            if (TextUtils.isEmpty(vid) || !Utils.isPackageUsable(url))
            {
                continue;
            }

            AdLog.debug("OfflineManager", "download ready: " + vid);
            // Each file is downloaded to the temp path, with the final path given alongside; both
            // share the stored request's cid.
            cacheFilePath = buildCachePath(vid, cid);
            tmpFilePath = buildTempPath(vid, cid);
            OfflineDownloadRequest downloadRequest = new OfflineDownloadRequest(vid, cacheFilePath, tmpFilePath, url, downloadItem.getMd5());
            OfflineDownloader.getInstance().enqueue(downloadRequest);
        }
    }

    /**
     * Changes play type, count and offline mode on the shared adRequest before passing it to
     * DownloadItemBuilder. It returns null when there is no request or no non-empty vid.
     */
    private static ArrayList<DownloadItem> buildDownloadList(ArrayList<AdItem> items)
    {
        if (adRequest == null)
        {
            return null;
        }
        HashSet<String> vidSet = new HashSet<String>();
        for (AdItem item : items)
        {
            if (item != null && !TextUtils.isEmpty(item.getVid()))
            {
                vidSet.add(item.getVid());
            }
        }
        if (Utils.isCollectionEmpty(vidSet))
        {
            return null;
        }
        // The HashSet removes duplicate vids, and its iteration order sets the order of the
        // "|"-joined list.
        String vids = TextUtils.join("|", vidSet);
        adRequest.setPlayType(3);
        adRequest.setCount(1);
        adRequest.setOfflineMode(true);

        DownloadItemBuilder builder = new DownloadItemBuilder(adRequest, vids);
        ArrayList<DownloadItem> list = builder.build();
        AdLog.debug("OfflineManager", "Offline: " + list);
        return list;
    }

    /**
     * Advances the play round of the index entry at position index (1 or more) and saves the
     * index. Out-of-range or non-positive positions are ignored.
     */
    public static void addPlayRound(int index)
    {
        AdLog.debug("OfflineManager", "addPlayRound: " + index + adIndex);
        if (adIndex == null || Utils.isCollectionEmpty(adIndex.indexes))
        {
            return;
        }

        if (index <= 0)
        {
            return;
        }

        Index item = adIndex.getIndex(index);
        AdLog.debug("OfflineManager", "addPlayRound: " + item);

        if (item != null)
        {
            // Wraps at 65536, so the value stays within the same 0 to 65535 range as the random
            // start.
            item.playRound = (item.playRound + 1) % 65536;
            saveObject(adIndex, "AD_INDEX");
        }
    }

    /**
     * Serializes object into the named file inside dataDir. A missing directory is not created,
     * and IO errors are only logged.
     */
    @SuppressWarnings("Duplicates")
    private static void saveObject(Object object, String fileName)
    {
        AdLog.debug("OfflineManager", "save: " + object);
        if (object == null || getDataDir() == null)
        {
            return;
        }

        File dir = new File(getDataDir());
        if (dir.exists() && dir.isDirectory())
        {
            File file = new File(dir, fileName);
            ByteArrayOutputStream byteArrayOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            FileOutputStream fileOutputStream = null;
            try
            {
                // The object is serialized into memory first, so the file is opened only after
                // serialization succeeds, and a serialization error leaves the previous file
                // untouched.
                byteArrayOutputStream = new ByteArrayOutputStream(4096);
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                objectOutputStream.flush();

                fileOutputStream = new FileOutputStream(file);
                byteArrayOutputStream.writeTo(fileOutputStream);
                byteArrayOutputStream.flush();
                AdLog.debug("OfflineManager", "save SUC-->" + file.getAbsolutePath());
            }
            catch (IOException e)
            {
                AdLog.warn("OfflineManager", "save offline:" + e);
            }
            finally
            {
                StreamUtils.closeQuietly(objectOutputStream);
                StreamUtils.closeQuietly(byteArrayOutputStream);
                StreamUtils.closeQuietly(fileOutputStream);
            }
        }
    }

    /**
     * Restores the request, orders, index and r90Url for the VIDEO app only. For other apps the
     * fields stay null and getAdResponse returns null.
     */
    private static void recover()
    {
        AdLog.debug("OfflineManager", "recovery");
        if (AdSetting.getApp() != AdCoreSetting.APP.VIDEO)
        {
            AdLog.error("OfflineManager", "recovery stop, not qqlive");
            return;
        }
        recoverRequest();
        AdLog.debug("OfflineManager", "recovery: " + adRequest);
        recoverAdOrders();
        AdLog.debug("OfflineManager", "recovery: " + adOrder);
        recoverAdIndex();
        AdLog.debug("OfflineManager", "recovery: " + adIndex);

        if (getPrefs() != null)
        {
            r90Url = getPrefs().getString("r90Url", null);
        }

        AdLog.debug("OfflineManager", "recovery: " + r90Url);
    }

    /**
     * Loads AD_INDEX if present. Any Throwable, including a class mismatch or a corrupt file, is
     * logged and leaves adIndex unchanged.
     */
    @SuppressWarnings("Duplicates")
    private static void recoverAdIndex()
    {
        AdLog.log("getAdIndex1");
        if (getDataDir() == null)
        {
            AdLog.debug("OfflineManager", "getDataDir() == null");
            return;
        }

        File dir = new File(getDataDir());
        if (!dir.exists() || !dir.isDirectory())
        {
            AdLog.debug("OfflineManager", "!file.exists() || !file.isDirectory()");
            return;
        }

        File file = new File(dir, "AD_INDEX");
        if (file.exists() && file.isFile())
        {
            FileInputStream fileInputStream = null;
            BufferedInputStream bufferedInputStream = null;
            ObjectInputStream objectInputStream = null;

            try
            {
                fileInputStream = new FileInputStream(file);
                bufferedInputStream = new BufferedInputStream(fileInputStream);

                AdLog.log("getAdIndex2");
                objectInputStream = new ObjectInputStream(bufferedInputStream);
                AdLog.log("getAdIndex3");
                Object object = objectInputStream.readObject();
                AdLog.log("getAdIndex4:" + object);
                // An object of another type is ignored rather than cast.
                if (object instanceof OfflineAdIndex)
                {
                    AdLog.log("getAdIndex5");
                    adIndex = ((OfflineAdIndex) object);
                }
            }
            catch (Throwable e)
            {
                AdLog.warn("OfflineManager", "recovery: " + e);
            }
            finally
            {
                StreamUtils.closeQuietly(objectInputStream);
                StreamUtils.closeQuietly(bufferedInputStream);
                StreamUtils.closeQuietly(fileInputStream);
            }
        }
        else
        {
            AdLog.debug("OfflineManager", "FILE_AD_INDEX NULL");
        }
    }

    /**
     * Same loading scheme as recoverAdIndex, for AD_ORDERS.
     */
    @SuppressWarnings("Duplicates")
    private static void recoverAdOrders()
    {
        if (getDataDir() == null)
        {
            AdLog.debug("OfflineManager", "getDataDir() == null");
            return;
        }

        File dir = new File(getDataDir());
        if (!dir.exists() || !dir.isDirectory())
        {
            AdLog.debug("OfflineManager", "!file.exists() || !file.isDirectory()");
            return;
        }

        File file = new File(dir, "AD_ORDERS");
        if (file.exists() && file.isFile())
        {
            FileInputStream fileInputStream = null;
            BufferedInputStream bufferedInputStream = null;
            ObjectInputStream objectInputStream = null;
            try
            {
                fileInputStream = new FileInputStream(file);
                bufferedInputStream = new BufferedInputStream(fileInputStream);
                objectInputStream = new ObjectInputStream(bufferedInputStream);
                Object object = objectInputStream.readObject();
                if (object instanceof OfflineAdOrder)
                {
                    adOrder = ((OfflineAdOrder) object);
                }
            }
            catch (Throwable e)
            {
                AdLog.warn("OfflineManager", "recovery: " + e);
            }
            finally
            {
                if (objectInputStream != null)
                {
                    try
                    {
                        objectInputStream.close();
                    }
                    catch (IOException e)
                    {
                        // ingnore
                    }
                }

                if (bufferedInputStream != null)
                {
                    try
                    {
                        bufferedInputStream.close();
                    }
                    catch (IOException e)
                    {
                        // ingnore
                    }
                }

                if (fileInputStream != null)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        // ingnore
                    }
                }
            }

            // Expired orders are dropped right after loading, whether or not this read succeeded.
            if (adOrder != null)
            {
                adOrder.removeExpired();
            }
        }
        else
        {
            AdLog.debug("OfflineManager", "FILE_AD_ORDERS NULL");
        }
    }

    /**
     * Rebuilds the stored request from the string saved by setAdRequest; the result is whatever
     * AdRequest.parse returns for a missing or unreadable value.
     */
    private static void recoverRequest()
    {
        if (getPrefs() != null)
        {
            adRequest = AdRequest.parse(getPrefs().getString("request", null));
        }
    }

    /**
     * One ad slot in the server's index. sum, playRound and oidList feed OfflineAdOrder's choice
     * of order for the slot, and lcount is the slot number placed on placeholder items.
     */
    public static class Index implements Serializable
    {
        private static final long serialVersionUID = -7087398694194028585L;

        int sum;
        int lcount;
        int playRound;
        String adType;
        ArrayList<String> oidList;

        {
            // A new Index starts at a random play round in 0 to 65535. Deserialized instances keep
            // their stored values, since Java serialization does not run the initializers of a
            // Serializable class.
            playRound = (int) (Math.random() * 0x10000);
            oidList = new ArrayList<String>(4);
        }

        /**
         * Returns null unless both s and lc pass Utils.isUsableString; they are then parsed with
         * Integer.parseInt.
         */
        public static Index fromParams(String s, String lc, String adType, String ol)
        {
            if (Utils.isUsableString(s) && Utils.isUsableString(lc))
            {
                Index index = new Index();
                if (!TextUtils.isEmpty(ol))
                {
                    // Each comma-separated entry becomes one oid string; String.split drops
                    // trailing empty entries.
                    String[] oids = ol.split(",");
                    if (oids != null && oids.length > 0)
                    {
                        for (String oid : oids)
                        {
                            index.oidList.add(oid);
                        }
                    }
                }
                index.lcount = Integer.parseInt(lc);
                index.adType = adType;
                index.sum = Integer.parseInt(s);
                return index;
            }
            return null;
        }

        /**
         * Unlike the string form, this variant performs no checks and always returns an index.
         */
        public static Index fromParams(int s, int lcount, String adType, String ol)
        {
            Index index = new Index();
            if (!TextUtils.isEmpty(ol))
            {
                String[] oids = ol.split(",");
                if (oids != null && oids.length > 0)
                {
                    for (String oid : oids)
                    {
                        index.oidList.add(oid);
                    }
                }
            }
            index.adType = adType;
            index.lcount = lcount;
            index.sum = s;
            return index;
        }

        public void setLcount(int lcount)
        {
            this.lcount = lcount;
        }

        public void setSum(int sum)
        {
            this.sum = sum;
        }

        @Override
        public String toString()
        {
            // Printed as adType-lcount-playRound-sum-oidList, as seen in the manager's debug logs.
            return adType + "-" + lcount + "-" + playRound + "-" + sum + "-" + oidList;
        }
    }
}
