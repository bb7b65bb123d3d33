/*
 * Reads splash orders out of the preload responses held by SplashAdPreloadModel: finding an order
 * by its UID's uoid, finding the day's index by date key, and resolving an index's property list
 * into orders. Lookups by UID and by date read the model instance's preload response, while the
 * cache checks and the long-term list read getCacheResponse(); the long-term UIDs are still
 * resolved against the instance's response. Other helpers classify an order by its price mode, UI
 * info and flags, select its sub-materials, and ask QADImageManager whether its main material file
 * is ready. The day the first order was shown is kept in shared preferences.
 */
package com.tencent.qqlive.qadsplash.cache;

import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.SplashAdMraidRichMediaInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPictureInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadAdProperty;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadIndex;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPreloadResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.ona.protocol.jce.SplashAdUID;
import com.tencent.qqlive.ona.protocol.jce.SplashAdVideoInfo;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.cache.storage.PvLocalStorage;
import com.tencent.qqlive.qadsplash.data.QADOrderHolder;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏订单工具：按 UID 查预加载订单、今日索引、订单资源是否就绪。
 */
public class OrderUtils {
    /** 价格模式：CPM / CPD */
    public static final int PRICE_MODE_CPM = 1;
    public static final int PRICE_MODE_CPD = 2;
    /** UI 类型：图片 / 视频 / H5 */
    public static final int UI_TYPE_PICTURE = 0;
    public static final int UI_TYPE_VIDEO = 1;
    public static final int UI_TYPE_H5 = 2;

    /**
     * A null order yields a null holder, so callers can pass lookup results straight through.
     */
    public static QADOrderHolder wrapOrder(SplashAdOrderInfo order, int orderType) {
        return order == null ? null : new QADOrderHolder(order, orderType);
    }

    public static QADOrderHolder wrapOrder(SplashAdOrderInfo order, int orderType, SplashAdPreloadAdProperty property) {
        QADOrderHolder holder = wrapOrder(order, orderType);
        // The property is attached only when a holder was created; a null order still gives null.
        if (holder != null) {
            holder.adProperty = property;
        }
        return holder;
    }

    public static String getUoid(SplashAdOrderInfo order) {
        return order != null && order.splashUID != null ? order.splashUID.uoid : null;
    }

    /**
     * Never returns null. It prefers a non-empty adBaseInfo.orderId, then the uoid, then "". For
     * example, an order with an empty orderId and uoid "u1" gives "u1".
     */
    public static String getOrderId(SplashAdOrderInfo order) {
        if (order == null) {
            return "";
        }
        if (order.adBaseInfo != null && !TextUtils.isEmpty(order.adBaseInfo.orderId)) {
            return order.adBaseInfo.orderId;
        }
        String uoid = getUoid(order);
        return uoid == null ? "" : uoid;
    }

    /**
     * Gives "" only when the order, base info or report info is missing; otherwise the field is
     * returned as is.
     */
    public static String getAdReportKey(SplashAdOrderInfo order) {
        return order != null && order.adBaseInfo != null && order.adBaseInfo.reportInfo != null
                ? order.adBaseInfo.reportInfo.adReportKey : "";
    }

    public static String getAdReportParams(SplashAdOrderInfo order) {
        return order != null && order.adBaseInfo != null && order.adBaseInfo.reportInfo != null
                ? order.adBaseInfo.reportInfo.adReportParams : "";
    }

    public static boolean isValidSplashUID(SplashAdUID uid) {
        return uid != null && !TextUtils.isEmpty(uid.uoid);
    }

    /**
     * Both UIDs must have a non-empty uoid, so two null or blank UIDs are never equal.
     */
    public static boolean isSplashUIDEqual(SplashAdUID a, SplashAdUID b) {
        return isValidSplashUID(a) && isValidSplashUID(b) && TextUtils.equals(a.uoid, b.uoid);
    }

    /**
     * 空单：没有素材、只用于上报的订单。
     */
    public static boolean isEmptyOrder(SplashAdOrderInfo order) {
        // A null order also counts as empty, so every helper that starts with this check treats
        // null and material-less orders alike.
        return order == null || order.splashUIInfo == null;
    }

    public static SplashAdOrderInfo newEmptyOrderInfo() {
        return new SplashAdOrderInfo();
    }

    /** 展示中的订单（载体或其订单为空时为 null）。 */
    public static SplashAdOrderInfo parseSplashOrderInfo(com.tencent.qqlive.qadsplash.data.QADSplashAdLoader loader) {
        return loader != null && loader.getOrder() != null ? loader.getOrder().splashAdOrderInfo : null;
    }

    /** 金币奖励订单：rewardType 为 1。 */
    public static boolean isGoldReward(SplashAdOrderInfo order) {
        return order != null && order.rewardType == 1;
    }

    public static boolean isCPDOrder(SplashAdOrderInfo order) {
        return order != null && order.splashAdPriceMode == PRICE_MODE_CPD;
    }

    /**
     * 兜底单：无其他可播订单时才播的自有订单。
     */
    public static boolean isIntraAd(SplashAdOrderInfo order) {
        return order != null && order.intraAd;
    }

    /**
     * 效果（竞价 CPM）单。
     */
    public static boolean isSpaOrder(SplashAdOrderInfo order) {
        // Needs both material info and the CPM price mode; an empty order is never an effect
        // order.
        return order != null && !isEmptyOrder(order) && order.splashAdPriceMode == PRICE_MODE_CPM;
    }

    /**
     * 实时选单下发的可播优选单：有订单 id 且带素材。
     */
    public static boolean isBestOrder(SplashAdOrderInfo order) {
        // Requires a non-empty uoid as well as material info.
        return order != null && isValidSplashUID(order.splashUID) && !isEmptyOrder(order);
    }

    /**
     * Linear scan in which the first order with the same uoid wins. An invalid UID returns null
     * without touching the model.
     */
    public static SplashAdOrderInfo getOrderBySplashAdUID(SplashAdUID uid) {
        if (!isValidSplashUID(uid)) {
            return null;
        }
        SplashAdPreloadResponse response = SplashAdPreloadModel.getInstance().getPreloadResponse();
        if (response == null || response.splashAdPreloadOrderInfo == null) {
            return null;
        }
        for (SplashAdOrderInfo order : response.splashAdPreloadOrderInfo) {
            if (order != null && isSplashUIDEqual(order.splashUID, uid)) {
                return order;
            }
        }
        return null;
    }

    /**
     * Matches dateKey exactly against the given string, first match first. An empty date gives
     * null.
     */
    public static SplashAdPreloadIndex getTodayIndex(String todayDate) {
        SplashAdPreloadResponse response = SplashAdPreloadModel.getInstance().getPreloadResponse();
        if (response == null || response.splashAdPreloadIndices == null || TextUtils.isEmpty(todayDate)) {
            return null;
        }
        for (SplashAdPreloadIndex index : response.splashAdPreloadIndices) {
            if (index != null && todayDate.equals(index.dateKey)) {
                return index;
            }
        }
        return null;
    }

    public static SplashAdPreloadAdProperty getProperty(List<SplashAdPreloadAdProperty> properties, int index) {
        // An out-of-range or negative index yields null instead of throwing.
        return properties != null && index >= 0 && index < properties.size() ? properties.get(index) : null;
    }

    /**
     * 今日冷启动可播的全部订单（按索引顺序）。
     */
    public static List<SplashAdOrderInfo> getAllTodayColdStartOrders(SplashAdPreloadIndex todayIndex) {
        return getOrders(todayIndex == null ? null : todayIndex.splashProperties);
    }

    public static List<SplashAdOrderInfo> getAllTodayHotStartOrders(SplashAdPreloadIndex todayIndex) {
        return getOrders(todayIndex == null ? null : todayIndex.hotLaunchOrders);
    }

    /**
     * Properties whose UID does not resolve to a preloaded order are dropped, so the list can be
     * shorter than the index while keeping its order. For example, three properties where the
     * middle UID is unknown give two orders. Never returns null.
     */
    private static List<SplashAdOrderInfo> getOrders(List<SplashAdPreloadAdProperty> properties) {
        List<SplashAdOrderInfo> orders = new ArrayList<>();
        if (properties == null) {
            return orders;
        }
        for (SplashAdPreloadAdProperty property : properties) {
            SplashAdOrderInfo order = property == null ? null : getOrderBySplashAdUID(property.splashUID);
            if (order != null) {
                orders.add(order);
            }
        }
        return orders;
    }

    public static SplashAdPictureInfo getPicInfo(SplashAdOrderInfo order) {
        return order != null && order.splashUIInfo != null ? order.splashUIInfo.pictureInfo : null;
    }

    public static String getSplashPicUrl(SplashAdOrderInfo order) {
        SplashAdPictureInfo info = getPicInfo(order);
        return info == null ? null : info.picUrl;
    }

    public static SplashAdVideoInfo getVideoInfo(SplashAdOrderInfo order) {
        return order != null && order.splashUIInfo != null ? order.splashUIInfo.videoInfo : null;
    }

    public static String getVid(SplashAdOrderInfo order) {
        SplashAdVideoInfo info = getVideoInfo(order);
        return info == null ? null : info.vid;
    }

    /**
     * 子素材：type 2 为挂起型（必须就绪），3 为非挂起型。
     */
    public static List<SplashAdVideoInfo> getSubVideoInfos(SplashAdOrderInfo order, int type) {
        List<SplashAdVideoInfo> result = new ArrayList<>();
        if (order != null && order.splashUIInfo != null && order.splashUIInfo.subVideoInfos != null) {
            for (SplashAdVideoInfo info : order.splashUIInfo.subVideoInfos) {
                // Type 2 selects entries that require the resource; any other type value, not only
                // 3, selects those that do not.
                if (info != null && info.isRequireResource == (type == 2)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public static List<SplashAdPictureInfo> getSubPicInfos(SplashAdOrderInfo order, int type) {
        List<SplashAdPictureInfo> result = new ArrayList<>();
        if (order != null && order.splashUIInfo != null && order.splashUIInfo.subPicInfos != null) {
            for (SplashAdPictureInfo info : order.splashUIInfo.subPicInfos) {
                if (info != null && info.isRequireResource == (type == 2)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public static List<SplashAdMraidRichMediaInfo> getSubH5Infos(SplashAdOrderInfo order, int type) {
        List<SplashAdMraidRichMediaInfo> result = new ArrayList<>();
        if (order != null && order.splashUIInfo != null && order.splashUIInfo.subH5Infos != null) {
            for (SplashAdMraidRichMediaInfo info : order.splashUIInfo.subH5Infos) {
                if (info != null && info.isRequireResource == (type == 2)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public static String getVideoUrl(SplashAdOrderInfo order) {
        SplashAdVideoInfo info = getVideoInfo(order);
        return info == null ? null : info.videoUrl;
    }

    /**
     * 订单素材是否已下载并通过 MD5 校验：视频单要视频，其余要图片。
     */
    public static boolean orderResourceReady(SplashAdOrderInfo order) {
        // Empty orders are never ready.
        if (isEmptyOrder(order)) {
            return false;
        }
        // Only the video UI type checks the video url; every other type, H5 included, checks the
        // picture url.
        if (order.splashUIType == UI_TYPE_VIDEO) {
            return QADImageManager.get().validateUrl(getVideoUrl(order));
        }
        return QADImageManager.get().validateUrl(getSplashPicUrl(order));
    }

    /**
     * 素材文件属于订单的哪类素材："1" 视频，"2" 图片，"0" 不属于该订单。
     */
    public static String getVidType(SplashAdOrderInfo order, String fileName) {
        // The video match is tried first, by vid or by the cached path of the video url, and then
        // the picture url. A missing order or an empty file name gives "0".
        if (order == null || TextUtils.isEmpty(fileName)) {
            return "0";
        }
        SplashAdVideoInfo video = getVideoInfo(order);
        if (video != null && (fileName.equals(video.vid) || isFileOf(video.videoUrl, fileName))) {
            return "1";
        }
        return isFileOf(getSplashPicUrl(order), fileName) ? "2" : "0";
    }

    private static boolean isFileOf(String url, String fileName) {
        String path = QADImageManager.get().getFilePathByUrl(url);
        // Matching a whole path or a final segment after "/" keeps "abc.mp4" from matching a path
        // that ends in "xabc.mp4".
        return path != null && (path.equals(fileName) || path.endsWith("/" + fileName));
    }

    /**
     * 优选单下载素材可额外等待的时间，毫秒（订单未指定时为 0）。
     */
    public static long getBestOrderExtraTimeMs(SplashAdOrderInfo order) {
        return 0L;
    }

    private static final String SP_NAME = "qad_splash_order";
    private static final String KEY_FIRST_ORDER_SHOWN_DAY = "first_order_shown_day";

    /**
     * 今天是否已展示过首刷单。
     */
    public static boolean firstOrderShown() {
        // The stored day is compared with QADUtil.getTodayDate(). A missing key reads as "", and
        // missing preferences read as not shown.
        android.content.SharedPreferences sp = com.tencent.qqlive.qadconfig.util.QADUtil.getSharedPreferences(SP_NAME);
        return sp != null && com.tencent.qqlive.qadconfig.util.QADUtil.getTodayDate()
                .equals(sp.getString(KEY_FIRST_ORDER_SHOWN_DAY, ""));
    }

    /**
     * 记下今天已展示首刷单。
     */
    public static void markFirstOrderShown() {
        android.content.SharedPreferences sp = com.tencent.qqlive.qadconfig.util.QADUtil.getSharedPreferences(SP_NAME);
        if (sp != null) {
            // apply() writes in the background, so the call returns before the value is on disk.
            sp.edit().putString(KEY_FIRST_ORDER_SHOWN_DAY, com.tencent.qqlive.qadconfig.util.QADUtil.getTodayDate())
                    .apply();
        }
    }

    /**
     * 本地 pv 数据是否是今天的（跨天后要清空）。
     */
    public static boolean isToday() {
        // A stored time of 0 or less means no update has been recorded. Both instants are
        // formatted as year-month-day in the default time zone, so an update late on the previous
        // evening gives a different day string and false.
        long last = PvLocalStorage.get("last_update_time", 0L);
        if (last <= 0) {
            return false;
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(last))
                .equals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
    }

    /**
     * 预加载缓存里有订单（今日索引的订单或长期单）。
     */
    public static boolean hasOrderInCache() {
        // True when either the preloaded order list or the long-term list is non-empty; it does
        // not check that the orders resolve or have material.
        SplashAdPreloadResponse response = SplashAdPreloadModel.getCacheResponse();
        return response != null && ((response.splashAdPreloadOrderInfo != null
                && !response.splashAdPreloadOrderInfo.isEmpty())
                || (response.longTermOrders != null && !response.longTermOrders.isEmpty()));
    }

    /**
     * 今天有广平（今日索引里的冷启动）订单。
     */
    public static boolean hasGPOrderToday() {
        // Goes through getOrders, so only today's cold-start properties that resolve to a
        // preloaded order count.
        return !getAllTodayColdStartOrders(getTodayIndex(com.tencent.qqlive.qadconfig.util.QADUtil.getTodayDate()))
                .isEmpty();
    }

    /**
     * 有可播的品专（长期合同）单。
     */
    public static boolean hasSpaOrderToday() {
        // True when at least one long-term property resolves to an order in the preload response.
        return !getAllLongTermOrders().isEmpty();
    }

    public static List<SplashAdOrderInfo> getAllLongTermOrders() {
        SplashAdPreloadResponse response = SplashAdPreloadModel.getCacheResponse();
        return getOrders(response == null ? null : response.longTermOrders);
    }

    /**
     * Checks only that a first-play order with a valid uoid is named; it does not check that the
     * order can be found.
     */
    public static boolean hasFirstOrder(SplashAdPreloadIndex todayIndex) {
        return todayIndex != null && todayIndex.firstPlayOrder != null
                && isValidSplashUID(todayIndex.firstPlayOrder.splashUID);
    }

    public static boolean hasHotStartFirstOrder(SplashAdPreloadIndex todayIndex) {
        return todayIndex != null && todayIndex.hotLaunchFirstPlayOrder != null
                && isValidSplashUID(todayIndex.hotLaunchFirstPlayOrder.splashUID);
    }

    /**
     * 首刷单没选上时：force 为真则把今天记为已出过首刷，之后按普通单选。
     */
    public static void tryRefreshFirstOrderShowDay(boolean force) {
        // Writes only when forced and not yet marked today, so a second forced call leaves the
        // stored day unchanged.
        if (force && !firstOrderShown()) {
            markFirstOrderShown();
        }
    }

    /**
     * 订单是否在今天索引的属性里（能按该属性播放）。
     */
    public static boolean canOrderBePlayed(SplashAdOrderInfo order, SplashAdPreloadAdProperty property) {
        // Compares only the uoids of the order and the property; index membership is not checked
        // here.
        return order != null && property != null && isSplashUIDEqual(order.splashUID, property.splashUID);
    }

    /** 优选单图片：需至少剩下的展示时长、建连与传输超时，毫秒。 */
    public static long getBestOrderHoldTimeMs(SplashAdOrderInfo order) {
        return 0L;
    }

    public static long getBestOrderLinkTimeOutMs(SplashAdOrderInfo order) {
        return 1000L;
    }

    public static long getBestOrderTranTimeOutMs(SplashAdOrderInfo order) {
        return 1000L;
    }

    /** 图片素材类型：0 普通图片（本应用的订单没有动图）。 */
    public static int getSplashPicType(SplashAdOrderInfo order) {
        return 0;
    }

    /**
     * Only a response with errCode 0 counts; null is invalid.
     */
    public static boolean isResponseValid(SplashAdRealtimePollResponse response) {
        return response != null && response.errCode == 0;
    }
}
