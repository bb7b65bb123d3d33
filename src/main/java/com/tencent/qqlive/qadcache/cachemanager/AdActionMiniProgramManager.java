/*
 * Collects mini-program ad actions and builds MiniProgramInfo entries from them. Subclasses fill
 * adActions and reportParams while parsing. getMiniProgramInfo() then wraps both collections in a
 * MapCacheParam and hands it to the inherited overload. The single-action overload re-applies
 * isEffectMiniProgramOrder, so parsing and building use the same test.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import android.text.TextUtils;

import com.tencent.qqlive.ona.protocol.jce.AdAction;
import com.tencent.qqlive.ona.protocol.jce.AdOpenMiniProgramItem;
import com.tencent.qqlive.qadcache.bean.MiniProgramInfo;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdActionMiniProgramManager<T> extends QADCacheMiniProgramManager<T, AdAction> {

    private static final String TAG = "[QADCache]AdActionMiniProgramManager";

    /**
     * A List keeps the order in which subclasses add actions and can hold the same action twice.
     */
    protected List<AdAction> adActions = new ArrayList<>();
    /**
     * Lookup relies on AdAction's equals and hashCode, and a repeated key keeps the last params
     * put.
     */
    protected Map<AdAction,Map<String, String>> reportParams = new HashMap<>();

    @Override
    protected List<MiniProgramInfo<AdAction>> getMiniProgramInfo() {
        // A null or empty list returns null, not an empty list.
        if (adActions == null || adActions.isEmpty()) {
            QAdLog.w(TAG, "ad is empty, not need cache");
            return null;
        } else {
            MapCacheParam<AdAction> mapCacheParam = new MapCacheParam<AdAction>();
            mapCacheParam.adActions = adActions;
            mapCacheParam.reportParams = reportParams;
            return getMiniProgramInfo(mapCacheParam);
        }
    }

    @Override
    protected boolean isEffectMiniProgramOrder(AdAction data) {
        // A null action returns false, so callers can pass unchecked decode results. Otherwise all
        // checks must hold: type 102, a mini-program item with a non-empty appName, and a urlItem
        // with a non-empty url.
        return data != null && data.actionType == 102 &&
                data.actionItem != null &&
                data.actionItem.adOpenMiniProgram != null &&
                !TextUtils.isEmpty(data.actionItem.adOpenMiniProgram.appName) &&
                data.actionItem.adOpenMiniProgram.urlItem != null &&
                !TextUtils.isEmpty(data.actionItem.adOpenMiniProgram.urlItem.url);
    }

    @Override
    protected MiniProgramInfo<AdAction> getMiniProgramInfo(AdAction adAction, Map<String, String> vrReportParams) {
        // The re-check lets the field reads below skip their own null tests.
        if (!isEffectMiniProgramOrder(adAction)) {
            return null;
        }
        AdOpenMiniProgramItem adOpenMiniProgramItem = adAction.actionItem.adOpenMiniProgram;
        loadPackageInfo(adOpenMiniProgramItem.appName);
        return createMiniProgramInfo(adAction, adOpenMiniProgramItem.adTraceData, adOpenMiniProgramItem.token, adOpenMiniProgramItem.urlItem.url, adOpenMiniProgramItem.wxaAppId,
                adOpenMiniProgramItem.appName, vrReportParams);
    }
}
