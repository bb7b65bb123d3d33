/*
 * Bridges the app layer to the ad SDK through static helpers: cookie setup and persistence,
 * building AdRequest objects for offline-ad updates and widget-ad loads, and reading widget ads
 * passed around as plain Object. A controller from createWidgetAdController is what loadWidgetAd,
 * informWidgetAdExposure and destroyWidgetAdController expect as their controller argument. Object
 * parameters are checked with instanceof, so wrong types give null, 0 or no action, except in
 * loadWidgetAd, which casts its controller directly. Widget ad types are translated between two
 * numbering schemes by getWidgetAdType and covertNewAdTypeToOld, which are inverses for the three
 * known values.
 */
package com.tencent.qqlive.qadcore.productflavors.qqlive;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.adcore.cookie.AdCookieHelper;
import com.tencent.adcore.network.AppCookieStore;
import com.tencent.adcore.utility.FileUtils;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.offline.OfflineManager;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.AdUtility;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.ads.view.widget.WidgetAdController;
import com.tencent.ads.view.widget.WidgetAdManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.qadconfig.util.GuidUtils;
import com.tencent.qqlive.qadcore.productflavors.QAdOldSdkRequest;

import java.net.CookieManager;
import java.net.CookieStore;
import java.util.HashMap;

public class SdkDependency {
    private static final String TAG = "SdkDependency";

    public static void initParams(Context context) {
        FileUtils.init(context);
    }

    /**
     * Runs initCookie on the shared AdCookieHelper before handing back its CookieManager, so
     * callers get a manager that has been initialised.
     */
    public static CookieManager initCookie() {
        AdCookieHelper.getInstance().initCookie();
        return AdCookieHelper.getInstance().getCookieManager();
    }

    public static void saveCookiePersistent(String cookieStr, CookieManager cookieManager) {
        // Only the Set-Cookie lines of the raw text are stored; an OutOfMemoryError while
        // filtering or storing is logged and swallowed, so the cookie is simply not saved.
        try {
            AdCookieHelper.getInstance().setCookie(filterCookie(cookieStr));
        } catch (OutOfMemoryError e) {
            QAdLog.e(TAG, e.getMessage());
        }
    }


    /**
     * Keeps only lines containing "Set-Cookie: " and ends each with CRLF, e.g. "HTTP/1.1 200
     * OK\r\nSet-Cookie: a=1\r\nVary: x" becomes "Set-Cookie: a=1\r\n". Null or empty input is
     * returned as is; input with no such line yields an empty string.
     */
    private static String filterCookie(String sourceCookie){
        if(!TextUtils.isEmpty(sourceCookie)){
            StringBuilder stringBuilder = new StringBuilder();
            String[] cookieLines = sourceCookie.split("\r\n");
            for(String cookie : cookieLines){
                if(cookie.contains("Set-Cookie: ")){
                    stringBuilder.append(cookie).append("\r\n");
                }
            }
            QAdLog.i(TAG, "cookie filter = " + stringBuilder.toString());
            return stringBuilder.toString();
        }else{
            return sourceCookie;
        }
    }


    public static String getAppUserFromCookie(CookieStore cookieStore) {
        // Stays an empty string when the store is null or is not an AppCookieStore.
        String appUserName = "";
        if (cookieStore != null) {
            if (cookieStore instanceof AppCookieStore) {
                appUserName = ((AppCookieStore) cookieStore).getAppUserName();
            }
        }
        return appUserName;
    }

    /**
     * 根据AdRequest来更新本地离线视频信息
     * @param adRequest AdRequest
     */
    public static void updateOfflineAd(QAdOldSdkRequest adRequest) {
        if (adRequest == null) {
            return;
        }
        AdRequest request = createAdRequest(adRequest);
        if (request != null) {
            // The request is given a response holding one empty AdItem, so OfflineManager receives
            // a request that already carries a response with ad items.
            AdResponse response = new AdResponse(request, null, null, request.getRequestType());
            AdItem[] list = {new AdItem()};
            response.setAdItems(list);
            request.setAdResponse(response);
            OfflineManager.updateOfflineAd(request);
        }
    }

    private static AdRequest createAdRequest(QAdOldSdkRequest adRequest) {
        // Copies the old request's fields into a new AdRequest with request type 1.
        AdRequest request = new AdRequest(adRequest.vid, adRequest.cid, 1);
        request.setUin(adRequest.uin);
        request.setLoginCookie(adRequest.loginCookie);
        request.setFmt(adRequest.fmt);
        request.setMid(adRequest.mid);
        request.setSdtform(adRequest.sdtform);
        request.setPlatform(adRequest.platform);
        request.setGuid(adRequest.guid);
        request.setRequestInfoMap(adRequest.requestInfoParamMap);
        request.setAppInfoMap(adRequest.appInfoMap);
        request.setReportInfoMap(adRequest.reportInfoMap);
        // playMode 1 selects CONTROL; any other value, including 0, selects NORMAL.
        request.setShowMode((adRequest.playMode == 1) ? "CONTROL" : "NORMAL");
        request.setLive(adRequest.live);
        request.setCached(adRequest.isCached);
        request.setVideoDuration(adRequest.vDura);
        request.setPu(adRequest.pu);
        // Set last, once every other field has been copied into the request that OfflineManager is
        // given.
        request.setOfflineStatus(OfflineManager.getOfflineStatus(request));
        return request;
    }

    public static boolean isSupportOfflineAd() {
        return AdUtility.isOfflineAdSupported();
    }

    public static boolean isCPDVideo(String vid) {
        return OfflineManager.isCpdVideo(vid);
    }

    public static void resetUpdateInternal() {
        OfflineManager.resetUpdateInterval();
    }

    public static void preloadWidgetAd(boolean isAutoPlayNext) {
        WidgetAdManager.getInstance().preload(isAutoPlayNext);
    }

    public static Drawable getWidgetAdImage(Object object) {
        Drawable drawable = null;
        if (object instanceof WidgetAd) {
            WidgetAd widgetAd = (WidgetAd) object;
            drawable = widgetAd.getImage();
        }
        return drawable;
    }

    public static String getWidgetAdTitle(Object object) {
        String title = null;
        if (object instanceof WidgetAd) {
            WidgetAd widgetAd = (WidgetAd) object;
            title = widgetAd.getTitle();
        }
        return title;
    }

    public static int getWidgetAdType(Object object) {
        // Maps widget subType 10, 11 and 12 to 9, 10 and 12; any other subType, or an argument
        // that is not a WidgetAd, gives 0.
        int type = 0;
        if (object instanceof WidgetAd) {
            WidgetAd widgetAd = (WidgetAd) object;
            int subType = widgetAd.getSubType();
            switch (subType) {
                case 10:  //站内广告
                    type = 9;
                    break;
                case 11:  //站外广告
                    type = 10;
                    break;
                case 12:  //网页广告
                    type = 12;
                    break;
            }
        }
        return type;
    }

    public static void informWidgetAdExposure(Object object, Object adObject) {
        // Exposure is reported only when both arguments have the expected types; otherwise nothing
        // happens.
        if (object instanceof WidgetAdController && adObject instanceof WidgetAd) {
            WidgetAdController controller = (WidgetAdController) object;
            controller.informExposure((WidgetAd) adObject);
        }
    }

    public static Object createWidgetAdController() {
        return new WidgetAdController();
    }

    /**
     *
     * @param widgetAdControllerObj WidgetAdController对象
     * @param adVideoInfo AdVideoInfo对象
     * @param widgetAdType 广告类型
     */
    public static Object loadWidgetAd(Object widgetAdControllerObj, AdVideoInfo adVideoInfo,int widgetAdType,int openType,String sdtForm,String platform,String mid) {
        //创建AdRequest
        AdRequest adRequest = new AdRequest(adVideoInfo.vid, adVideoInfo.coverId, 10);
        // Live videos (isLive 1) are marked live and carry livepid; adVideoInfo must be non-null
        // because its fields are read directly.
        if (adVideoInfo.isLive == 1) {
             adRequest.setLive(1);
             adRequest.addRequestParam("livepid", adVideoInfo.livepId);
        }
        // openType 0 or less maps to 0, exactly 2 stays 2, and any other positive value maps to 1,
        // e.g. 3 becomes 1.
        if (openType > 0) {
            if (openType == 2) {
                adRequest.setOpenType(2);
            } else {
                adRequest.setOpenType(1);
            }
        } else {
            adRequest.setOpenType(0);
        }

        adRequest.setMid(mid);
        adRequest.setSdtform(sdtForm);
        adRequest.setPlatform(platform);
        adRequest.setGuid(GuidUtils.getGuid());
        // lid is always sent; previd only when the previous video id is non-empty.
        HashMap<String, String> otherParams = new HashMap<String, String>();
        otherParams.put("lid", adVideoInfo.lid);
        if(!TextUtils.isEmpty(adVideoInfo.preVid)){
            otherParams.put("previd", adVideoInfo.preVid);
        }
        adRequest.setRequestInfoMap(otherParams);
        adRequest.setShowMode("NORMAL");
        // The argument must be a WidgetAdController, or this cast throws ClassCastException.
        WidgetAdController widgetAdController = (WidgetAdController) widgetAdControllerObj;
        // The request is attached before the ad type is checked, so the controller keeps it even
        // when null is returned for an invalid type.
        widgetAdController.setAdRequest(adRequest);
        //AdType
        int adTypePCG = covertNewAdTypeToOld(widgetAdType);
        //必须为合法值
        if (adTypePCG < 0) {
            return null;
        }
        return widgetAdController.loadAd(adTypePCG);
    }

    public static void destroyWidgetAdController(Object widgetAdControllerObj) {
        if (widgetAdControllerObj instanceof WidgetAdController) {
            WidgetAdController controller = (WidgetAdController) widgetAdControllerObj;
            controller.destroy();
        }
    }

    private static int covertNewAdTypeToOld(int widgetAdType) {
        // Inverse of getWidgetAdType's mapping: 9, 10 and 12 become 10, 11 and 12; anything else,
        // including 0, returns -1 so loadWidgetAd returns null.
        int adTypePcg = -1;
        switch (widgetAdType) {
            case 9:
                //站内
                adTypePcg = 10;
                break;
            case 10:
                //站外
                adTypePcg = 11;
                break;
            case 12:
                //网页广告
                adTypePcg = 12;
                break;
        }
        return adTypePcg;
    }

    public static boolean isSupportShare(){
        // Sharing is reported as supported unconditionally.
        return true;
    }

}
