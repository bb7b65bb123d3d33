/*
 * Sends the ad's VR events through one private path. Each public report method picks an event name
 * and its own params; a QAdVrReportParams gives its map, or null when it is null. report merges
 * these over the params bound to the view and then sets the element id. bindVrReport passes an
 * element id and params to QAdVideoReportUtils.setElementData.
 */
package com.tencent.qqlive.qadreport.advrreport;

import android.view.View;

import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告 VR 事件：点击、原始曝光、有效曝光，参数为 View 上挂的页面/元素参数加本次参数。
 */
public class QAdVrReport {
    public static final String EVENT_CLICK = "clck";
    public static final String EVENT_ORIGIN_EXPOSURE = "imp";
    public static final String EVENT_EFFECT_EXPOSURE = "imp_end";
    private static final String KEY_ELEMENT_ID = "eid";

    /**
     * A click that carries only the params bound to the view.
     */
    public static void reportClick(View view) {
        reportClickWithParams(view, null);
    }

    /**
     * 播放器按钮点击：clickType 与播放器动作 id。
     */
    public static void reportClick(View view, int clickType, int actionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("click_type", clickType);
        // Both values go as ints; with click type 2 and action id 5, the event carries
        // click_type=2 and player_action_id=5 on top of the view's params.
        params.put("player_action_id", actionId);
        reportClickWithParams(view, params);
    }

    public static void reportClickWithParams(View view, Map<String, ?> params) {
        report(EVENT_CLICK, view, params, null);
    }

    public static void reportOriginExposure(View view, QAdVrReportParams params, String elementId) {
        report(EVENT_ORIGIN_EXPOSURE, view, params == null ? null : params.getReportParams(), elementId);
    }

    public static void reportOriginExposureWithId(View view, QAdVrReportParams params, String elementId) {
        reportOriginExposure(view, params, elementId);
    }

    public static void reportEffectExposure(View view, QAdVrReportParams params, String elementId) {
        report(EVENT_EFFECT_EXPOSURE, view, params == null ? null : params.getReportParams(), elementId);
    }

    public static void reportEffectExposureWithId(View view, QAdVrReportParams params, String elementId) {
        reportEffectExposure(view, params, elementId);
    }

    /**
     * 把元素 id 与参数挂到 View 上（之后该 View 的事件带上它们）。
     */
    public static void bindVrReport(int policy, View view, String elementId, Map<String, ?> params) {
        QAdVideoReportUtils.setElementData(view, elementId, params);
    }

    private static void report(String event, View view, Map<String, ?> params, String elementId) {
        // The merge order decides which value wins. The view's bound params come first, then the
        // call's params replace equal keys, then a non-null element id replaces any eid among
        // them. With no view, the event carries only the call's params and the id.
        Map<String, Object> all = view == null ? new HashMap<>() : QAdVideoReportUtils.paramsForView(view);
        if (params != null) {
            all.putAll(params);
        }
        if (elementId != null) {
            all.put(KEY_ELEMENT_ID, elementId);
        }
        QAdVideoReportUtils.reportEvent(event, all);
    }
}
