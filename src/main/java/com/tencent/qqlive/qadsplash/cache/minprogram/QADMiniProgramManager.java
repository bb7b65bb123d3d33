/*
 * Collects the open-mini-program actions of splash orders from a preload response and hands them
 * to the inherited caching logic. cacheMiniProgramResource checks the config switch, then posts
 * cacheInternal on the splash download thread after a configured delay. cacheInternal builds
 * MiniProgramInfo entries from the dated brand indices, whose priority depends on the index date,
 * and from the long-term orders, which get a fixed medium priority. Each property is matched to an
 * order by splash UID before the entry is built. The entries then go to doCacheResourceInternal.
 * Downloads run through downloadPackage and doDownload, and each fetcher saves the package info
 * when it finishes.
 */
package com.tencent.qqlive.qadsplash.cache.minprogram;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.AdOpenMiniProgramItem;
import com.tencent.qqlive.ona.protocol.jce.AdUrlItem;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdUID;
import com.tencent.qqlive.qadcache.base.QADCacheFodderItem;
import com.tencent.qqlive.qadcache.bean.MiniProgramInfo;
import com.tencent.qqlive.qadcache.cachemanager.QADCacheMiniProgramManager;
import com.tencent.qqlive.qadcache.fetcher.QADCacheMiniProgramResourcesFetcher;
import com.tencent.qqlive.qadcache.fetcher.QADCacheResourcesFetcher;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadreport.advrreport.common.VRParamParseUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.QAdSplashDownloadThreadManager;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QADMiniProgramManager extends QADCacheMiniProgramManager<SplashAdPreloadResponse,
        SplashAdOrderInfo> {

    private static final String TAG = "[Splash]QADMiniProgramManager";
    /**
     * Parses dateKey strings in getCalendar; one instance is shared by every call through the
     * singleton.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Holder idiom: the JVM creates the instance on the first get() call, once, during class
     * initialisation.
     */
    private static class Holder {
        private static final QADMiniProgramManager instance = new QADMiniProgramManager();
    }

    public static QADMiniProgramManager get() {
        return QADMiniProgramManager.Holder.instance;
    }

    // 以下为提前开机屏的优先级常量
    private @interface Priority {
        /**
         * LOWER is the base for dated indices other than today, MEDIUM is used for long-term
         * orders, and HEIGHT is used for today's index.
         */
        int LOWER = 5000;   // 较低
        int MEDIUM = 6000;   // 中等
        int HEIGHT = 9000;  // 较高
    }

    @Override
    public void cacheMiniProgramResource(SplashAdPreloadResponse response) {
        QAdLog.i(TAG, "cacheMiniProgramResource");
        // Returns before anything is scheduled, so with the switch off no task is queued.
        if (!isCacheMiniProgramEnabled()) {
            QAdLog.d(TAG, "cacheMiniProgram, cache mini program disabled.");
            return;
        }
        // The response is captured by the Runnable and read only when the delayed task runs on the
        // splash download thread.
        QAdSplashDownloadThreadManager.get().executeOtherDownTaskDelay(new Runnable() {
            @Override
            public void run() {
                cacheInternal(response);
            }
        }, QAdSplashConfigInstance.getPreloadMiniDelayTime());
    }

    private void cacheInternal(SplashAdPreloadResponse response) {
        QAdLog.i(TAG, "cacheInternal");
        // Gets null when the response is null; the list is passed on unchanged either way.
        List<MiniProgramInfo<SplashAdOrderInfo>> miniProgramList = getMiniProgramInfoByResponse(response);
        doCacheResourceInternal(miniProgramList);
    }

    private List<MiniProgramInfo<SplashAdOrderInfo>> getMiniProgramInfoByResponse(SplashAdPreloadResponse response) {
        if (response == null) {
            return null;
        }
        // Brand entries come first and long-term entries after them, so the list keeps that order;
        // duplicates across the two groups are not removed.
        List<MiniProgramInfo<SplashAdOrderInfo>> list = new ArrayList<>();
        // 获取品牌素材的小程序广告请求参数
        List<MiniProgramInfo<SplashAdOrderInfo>> brandMiniProgram = getBrandOrderMiniProgramInfoList(response);
        if (brandMiniProgram != null) {
            list.addAll(brandMiniProgram);
        }
        // 获取长期订单的小程序广告请求参数
        List<MiniProgramInfo<SplashAdOrderInfo>> effectMiniProgram = getEffectOrderMiniProgramInfoList(response);
        if (effectMiniProgram != null) {
            list.addAll(effectMiniProgram);
        }
        return list;
    }

    /**
     * 获取品牌开机屏订单中的小程序请求参数 <br> (当天订单优先级最高)
     */

    private List<MiniProgramInfo<SplashAdOrderInfo>> getBrandOrderMiniProgramInfoList(
            SplashAdPreloadResponse response) {
        if (response == null) {
            return null;
        }
        ArrayList<SplashAdOrderInfo> splashAdPreloadOrderInfo = response.splashAdPreloadOrderInfo;
        if (splashAdPreloadOrderInfo == null || splashAdPreloadOrderInfo.isEmpty()) {
            return null;
        }
        ArrayList<SplashAdPreloadIndex> splashAdPreloadIndices = response.splashAdPreloadIndices;
        if (splashAdPreloadIndices == null || splashAdPreloadIndices.isEmpty()) {
            return null;
        }
        List<MiniProgramInfo<SplashAdOrderInfo>> list = new ArrayList<>();
        // Each index computes its own date priority, so entries from different days carry
        // different priorities.
        for (SplashAdPreloadIndex index : splashAdPreloadIndices) {
            List<MiniProgramInfo<SplashAdOrderInfo>> brandOrderMiniProgramInfoListByIndex =
                    getBrandOrderMiniProgramInfoListByIndex(index, splashAdPreloadOrderInfo);
            if (brandOrderMiniProgramInfoListByIndex != null && !brandOrderMiniProgramInfoListByIndex.isEmpty()) {
                list.addAll(brandOrderMiniProgramInfoListByIndex);
            }
        }
        return list;
    }

    private List<MiniProgramInfo<SplashAdOrderInfo>> getBrandOrderMiniProgramInfoListByIndex(
            SplashAdPreloadIndex index, List<SplashAdOrderInfo> splashAdPreloadOrderInfo) {
        if (index == null) {
            return null;
        }
        ArrayList<SplashAdPreloadAdProperty> splashProperties = index.splashProperties;
        // An index with an empty splashProperties yields nothing, even when it has first-play or
        // hot-launch orders.
        if (splashProperties == null || splashProperties.isEmpty() ||
                splashAdPreloadOrderInfo == null || splashAdPreloadOrderInfo.isEmpty()) {
            return null;
        }
        int priority = getPriorityByDate(index.dateKey);
        List<MiniProgramInfo<SplashAdOrderInfo>> list = new ArrayList<>();
        // Four sources are appended in this order, all with the index priority; an order
        // referenced by more than one of them produces more than one entry.
        addMiniProgramInfo2List(index.firstPlayOrder, priority, splashAdPreloadOrderInfo, list);
        addMiniProgramInfo2List(index.hotLaunchFirstPlayOrder, priority, splashAdPreloadOrderInfo, list);
        addMiniProgramInfoList2List(index.splashProperties, priority, splashAdPreloadOrderInfo, list);
        addMiniProgramInfoList2List(index.hotLaunchOrders, priority, splashAdPreloadOrderInfo, list);
        return list;
    }

    /**
     * A dateKey equal to today's date gives 9000. Otherwise the calendar-day difference decides:
     * two days ahead gives 5000 - 100 * 2 = 4800, and one day back gives 5100. An empty today
     * string always takes the day-difference path.
     */
    private int getPriorityByDate(String dateKey) {
        int priority;
        String todayDate = QADUtil.getTodayDate();
        if (todayDate.isEmpty() || !todayDate.equals(dateKey)) {
            // 现在的日期
            Calendar nowCalendar = Calendar.getInstance();
            long nowDayYear = getLocalDay(nowCalendar);
            // 需要预加载的日期
            Calendar calendar = getCalendar(dateKey);
            long requestDayYear = getLocalDay(calendar);
            // 请求日期相对现在每晚一天，优先级在5000的基础上降低100
            priority = (int) (Priority.LOWER - 100 * (requestDayYear - nowDayYear));
        } else {
            // 当天日期，优先级最高
            priority = Priority.HEIGHT;
        }
        return priority;
    }

    private long getLocalDay(Calendar calendar) {
        // Adding the zone and DST offsets before dividing counts local calendar days rather than
        // UTC days: at 01:00 local time in UTC+8 the UTC instant still falls on the previous day,
        // and the 8-hour offset moves it back to the local day.
        long localMillis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);
        return localMillis / (24L * 60 * 60 * 1000);
    }

    private Calendar getCalendar(String dateKey) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A successful parse gives local midnight of that date; on failure the calendar keeps
            // the current time.
            calendar.setTime(format.parse(dateKey));
        } catch (Throwable throwable) {
            QAdLog.e(TAG, throwable, "init today calendar error.");
        }
        return calendar;
    }

    private void addMiniProgramInfo2List(SplashAdPreloadAdProperty property, int priority,
            List<SplashAdOrderInfo> splashAdPreloadOrderInfo, List<MiniProgramInfo<SplashAdOrderInfo>> list) {
        // Null inputs are skipped silently, and a property that resolves to no valid order adds
        // nothing.
        if (list == null || property == null || splashAdPreloadOrderInfo == null) {
            return;
        }
        MiniProgramInfo<SplashAdOrderInfo> miniProgramInfoByProperty =
                getMiniProgramInfoByProperty(property, splashAdPreloadOrderInfo, priority);
        if (miniProgramInfoByProperty != null) {
            list.add(miniProgramInfoByProperty);
        }
    }

    private void addMiniProgramInfoList2List(List<SplashAdPreloadAdProperty> propertyList, int priority,
            List<SplashAdOrderInfo> splashAdPreloadOrderInfo, List<MiniProgramInfo<SplashAdOrderInfo>> list) {
        if (propertyList == null || propertyList.isEmpty() || splashAdPreloadOrderInfo == null ||
                splashAdPreloadOrderInfo.isEmpty() || list == null) {
            return;
        }
        List<MiniProgramInfo<SplashAdOrderInfo>> orderMiniProgramInfoList =
                getOrderMiniProgramInfoList(propertyList, splashAdPreloadOrderInfo, priority);
        if (orderMiniProgramInfoList != null && !orderMiniProgramInfoList.isEmpty()) {
            list.addAll(orderMiniProgramInfoList);
        }
    }

    /**
     * 获取长期订单开机屏订单中的小程序请求参数 <br> (时间优先级为: 中等)
     *
     * @return List<MiniProgramInfo>
     */
    private List<MiniProgramInfo<SplashAdOrderInfo>> getEffectOrderMiniProgramInfoList(
            SplashAdPreloadResponse response) {
        if (response == null) {
            return null;
        }
        ArrayList<SplashAdOrderInfo> splashAdPreloadOrderInfo = response.splashAdPreloadOrderInfo;
        if (splashAdPreloadOrderInfo == null || splashAdPreloadOrderInfo.isEmpty()) {
            return null;
        }
        ArrayList<SplashAdPreloadAdProperty> longTermOrders = response.longTermOrders;
        if (longTermOrders == null || longTermOrders.isEmpty()) {
            return null;
        }
        // Long-term orders always get 6000, whatever their dates, so they rank below today's 9000.
        return getOrderMiniProgramInfoList(response.longTermOrders, response.splashAdPreloadOrderInfo,
                Priority.MEDIUM);
    }

    private List<MiniProgramInfo<SplashAdOrderInfo>> getOrderMiniProgramInfoList(
            List<SplashAdPreloadAdProperty> propertyList, List<SplashAdOrderInfo> splashAdPreloadOrderInfo,
            int priority) {
        if (splashAdPreloadOrderInfo == null || splashAdPreloadOrderInfo.isEmpty() ||
                propertyList == null || propertyList.isEmpty()) {
            return null;
        }
        List<MiniProgramInfo<SplashAdOrderInfo>> list = new ArrayList<>();
        for (SplashAdPreloadAdProperty property : propertyList) {
            MiniProgramInfo<SplashAdOrderInfo> miniProgramInfoByProperty =
                    getMiniProgramInfoByProperty(property, splashAdPreloadOrderInfo, priority);
            if (miniProgramInfoByProperty != null) {
                list.add(miniProgramInfoByProperty);
            }
        }
        return list;
    }

    private MiniProgramInfo<SplashAdOrderInfo> getMiniProgramInfoByProperty(SplashAdPreloadAdProperty property,
            List<SplashAdOrderInfo> splashAdPreloadOrderInfo, int priority) {
        if (property == null || splashAdPreloadOrderInfo == null || splashAdPreloadOrderInfo.isEmpty()) {
            return null;
        }
        // An unmatched UID gives a null order, which getMiniProgramInfoByOrder rejects through
        // isEffectMiniProgramOrder.
        SplashAdOrderInfo orderInfo = getOrderBySplashAdUID(property.splashUID, splashAdPreloadOrderInfo);
        return getMiniProgramInfoByOrder(orderInfo, priority);
    }

    private SplashAdOrderInfo getOrderBySplashAdUID(SplashAdUID orderSplashUID,
            List<SplashAdOrderInfo> splashAdPreloadOrderInfo) {
        // An invalid UID returns null before the order list is scanned.
        if (!OrderUtils.isValidSplashUID(orderSplashUID)) {
            return null;
        }
        if (splashAdPreloadOrderInfo == null || splashAdPreloadOrderInfo.isEmpty()) {
            return null;
        }
        // Linear scan where the first matching order wins; null orders and orders without a UID
        // are skipped.
        for (SplashAdOrderInfo info : splashAdPreloadOrderInfo) {
            if (info == null) {
                continue;
            }
            SplashAdUID splashUID = info.splashUID;
            if (splashUID != null && OrderUtils.isSplashUIDEqual(splashUID, orderSplashUID)) {
                return info;
            }
        }
        return null;
    }

    private MiniProgramInfo<SplashAdOrderInfo> getMiniProgramInfoByOrder(SplashAdOrderInfo order,
            int priority) {
        // Passing this check guarantees that actionInfo, adOpenMiniProgram and urlItem are
        // non-null, which the dereferences below rely on.
        if (!isEffectMiniProgramOrder(order)) {
            return null;
        }
        AdOpenMiniProgramItem adMiniProgramItem = order.actionInfo.adOpenMiniProgram;
        AdUrlItem urlItem = adMiniProgramItem.urlItem;
        String url = urlItem != null ? urlItem.url : null;
        // Exposure and click parameters derived from the order travel with the info into
        // createMiniProgramInfo.
        Map<String, String> orderExposureClickParams = VRParamParseUtils.getCommonExposureClickParams(order);
        MiniProgramInfo<SplashAdOrderInfo> info =
                createMiniProgramInfo(order, adMiniProgramItem.adTraceData, adMiniProgramItem.token, url,
                        adMiniProgramItem.wxaAppId, adMiniProgramItem.appName,
                        orderExposureClickParams);
        // The priority is set only after creation, so a null result from createMiniProgramInfo is
        // returned as is.
        if (info != null) {
            info.priority = priority;
        }
        return info;

    }

    /**
     * Returns null here; splash entries are built from the response through
     * getMiniProgramInfoByOrder, and the no-argument getMiniProgramInfo and parseCacheParams below
     * likewise return null and false.
     */
    @Override
    protected MiniProgramInfo<SplashAdOrderInfo> getMiniProgramInfo(SplashAdOrderInfo info,
            Map<String, String> perfParams) {
        return null;
    }

    @Override
    protected QADCacheMiniProgramResourcesFetcher createDownloadFetcher(MiniProgramPackageInfoWrapper<SplashAdOrderInfo> wrapper,
            QADCacheFodderItem fodderItem, String path, String pkgName) {
        // When the download finishes, the wrapper's package info is written to file; onTaskDestroy
        // does nothing.
        return new QADMiniProgramResourcesFetcher(fodderItem, path, pkgName,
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

    @Override
    protected List<MiniProgramInfo<SplashAdOrderInfo>> getMiniProgramInfo() {
        return null;
    }

    @Override
    protected boolean parseCacheParams(SplashAdPreloadResponse response) {
        return false;
    }

    @Override
    protected void initPath() {
        // If the context or the files directory is null, path keeps its previous value; the log
        // line still runs whenever the context exists.
        Context context = AdCoreUtils.CONTEXT;
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                path = filesDir.getAbsolutePath() + File.separator + "qad_cache" + File.separator +
                        "splash_wx_miniprogram" + File.separator;
            }
            QAdLog.d(TAG, "minprogram cache dir=" + path);
        }
    }


    @Override
    protected boolean isEffectMiniProgramOrder(SplashAdOrderInfo order) {
        // 102: 打开小程序的动作类型
        return order != null && order.splashActionType == 102
                && order.actionInfo != null && order.actionInfo.adOpenMiniProgram != null
                && !TextUtils.isEmpty(order.actionInfo.adOpenMiniProgram.appName)
                && order.actionInfo.adOpenMiniProgram.urlItem != null
                && !TextUtils.isEmpty(order.actionInfo.adOpenMiniProgram.urlItem.url);
    }

    @Override
    protected void downloadPackage(MiniProgramPackageInfoWrapper<SplashAdOrderInfo> wrapper) {
        QAdLog.i(TAG, "downloadPackage, wrapper: " + wrapper);
        // A wrapper missing its package info or its info is logged and dropped without
        // downloading.
        if (wrapper == null || wrapper.packageInfo == null || wrapper.info == null) {
            QAdLog.w(TAG, "package info is null.");
            return;
        }
        doDownload(wrapper);
    }

    @Override
    protected boolean isCacheMiniProgramEnabled() {
        return QAdSplashConfigInstance.enableCacheMiniProgram();
    }

    @Override
    protected long getExpiredTime() {
        // The value is computed once and kept in the inherited field; the config value is in
        // hours, so 24 becomes 86,400,000 ms, and a non-positive result falls back to seven days,
        // 604,800,000 ms.
        if (expiredTime <= 0) {
            expiredTime = QAdSplashConfigInstance.getMiniProgramCacheExpiredTime();
            expiredTime = expiredTime * 60 * 60 * 1000;
            if (expiredTime <= 0) {
                expiredTime = 7 * 24 * 60 * 60 * 1000;
            }
        }
        return expiredTime;
    }

    @Override
    protected long getMaxSize() {
        if (maxSize <= 0) {
            // Converts megabytes to bytes, so 50 becomes 52,428,800; a non-positive config value
            // is not stored as a usable limit and is read again on every call.
            maxSize = QAdSplashConfigInstance.getMiniProgramCacheMaxSize() * 1024L * 1024L;
        }
        return maxSize;
    }


}
