/*
 * Keeps report bindings for views and pages in a weak map keyed by the object itself; each setter
 * creates the target's ReportInfo on first use. reportEvent merges the public params, the params
 * found by walking from the target up through its logic parents or view parents, the caller's
 * params and the OMG id, then writes the result to the log. Click and exposure reports first check
 * the target's policy, and exposures can also be limited to the first report. The kit flag is only
 * stored and read here.
 */
package com.tencent.submarine.business.report;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's data-report helper: binds page and element ids and params to views and pages, and
 * reports events with the params bound to their view. The report SDK is not in the build, so
 * events go to the log.
 */
public class VideoReportUtils {
    private static final String TAG = "VideoReportUtils";

    public static final String POLICY_ALL = "all";
    public static final String POLICY_FIRST = "first";
    public static final String POLICY_NONE = "none";

    /**
     * Weak keys let a view or page and its binding be collected once nothing else holds it; every
     * access goes through the synchronized wrapper.
     */
    private static final Map<Object, ReportInfo> sInfos = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Shared by all events; reportEvent copies it under its own lock.
     */
    private static final Map<String, Object> sPublicParams = Collections.synchronizedMap(new HashMap<>());
    private static volatile boolean sKitShowing;
    /**
     * Never null: setOmgId turns null into "", and reportEvent adds the id only when it is not
     * empty.
     */
    private static volatile String sOmgId = "";

    /**
     * What is bound to one view or page.
     */
    public static class ReportInfo {
        public String elementId;
        public String pageId;
        public final Map<String, Object> elementParams = new HashMap<>();
        public final Map<String, Object> pageParams = new HashMap<>();
        /**
         * Both policies start as all, so an element with no policy set reports every click and
         * exposure.
         */
        public String clickPolicy = POLICY_ALL;
        public String exposurePolicy = POLICY_ALL;
        /**
         * Set by the first exposure reported under the first policy; nothing in this class clears
         * it.
         */
        boolean exposureReported;
        /**
         * When set, paramsForView climbs to this object instead of to the view's parent.
         */
        public Object logicParent;
        public Object data;
    }

    /**
     * Gets or creates under the map's lock, so two threads binding the same target share one
     * ReportInfo and neither one's values are lost to a second put.
     */
    private static ReportInfo info(Object target) {
        synchronized (sInfos) {
            ReportInfo info = sInfos.get(target);
            if (info == null) {
                info = new ReportInfo();
                sInfos.put(target, info);
            }
            return info;
        }
    }

    /**
     * Unlike the setters, this never creates a binding: an unbound or null target gives null.
     */
    public static ReportInfo getReportInfo(Object target) {
        return target == null ? null : sInfos.get(target);
    }

    public static void setElementId(Object target, String elementId) {
        if (target != null) {
            info(target).elementId = elementId;
        }
    }

    public static void setElementParam(Object target, String key, Object value) {
        if (target != null && key != null) {
            info(target).elementParams.put(key, value);
        }
    }

    public static void setElementParams(Object target, Map<String, ?> params) {
        if (target != null && params != null) {
            info(target).elementParams.putAll(params);
        }
    }

    public static void setElementParams(Object target, String key, Object value) {
        setElementParam(target, key, value);
    }

    /**
     * Clears before adding, so keys missing from the new map are dropped; a null map leaves the
     * element with no params.
     */
    public static void replaceElementParams(Object target, Map<String, ?> params) {
        if (target == null) {
            return;
        }
        ReportInfo info = info(target);
        info.elementParams.clear();
        if (params != null) {
            info.elementParams.putAll(params);
        }
    }

    public static void resetElementParams(Object target) {
        if (target != null) {
            info(target).elementParams.clear();
        }
    }

    /**
     * A null params map sets only the id.
     */
    public static void setElementData(Object target, String elementId, Map<String, ?> params) {
        setElementId(target, elementId);
        setElementParams(target, params);
    }

    public static void setElementClickReportAll(Object target) {
        if (target != null) {
            info(target).clickPolicy = POLICY_ALL;
        }
    }

    public static void setElementClickReportNone(Object target) {
        if (target != null) {
            info(target).clickPolicy = POLICY_NONE;
        }
    }

    public static void setElementExposureReportAll(Object target) {
        if (target != null) {
            info(target).exposurePolicy = POLICY_ALL;
        }
    }

    public static void setElementExposureReportFirst(Object target) {
        if (target != null) {
            info(target).exposurePolicy = POLICY_FIRST;
        }
    }

    public static void setElementExposureReportNone(Object target) {
        if (target != null) {
            info(target).exposurePolicy = POLICY_NONE;
        }
    }

    /**
     * Sets both policies to none, so clicks and exposures of the target are then dropped.
     */
    public static void setElementImpClckNoReport(Object target) {
        setElementClickReportNone(target);
        setElementExposureReportNone(target);
    }

    public static void setElementNoReport(Object target) {
        setElementImpClckNoReport(target);
    }

    public static void setLogicParent(Object child, Object parent) {
        if (child != null) {
            info(child).logicParent = parent;
        }
    }

    public static void setPageId(Object page, String pageId) {
        if (page != null) {
            info(page).pageId = pageId;
        }
    }

    public static void setVrPageId(Object page, String pageId) {
        setPageId(page, pageId);
    }

    public static void setPageParams(Object page, Map<String, ?> params) {
        if (page != null && params != null) {
            info(page).pageParams.putAll(params);
        }
    }

    public static void setVrPageParams(Object page, Map<String, ?> params) {
        setPageParams(page, params);
    }

    public static void resetPageParams(Object page) {
        if (page != null) {
            info(page).pageParams.clear();
        }
    }

    public static void setPublicParam(String key, Object value) {
        if (key != null) {
            sPublicParams.put(key, value);
        }
    }

    public static void setOmgId(String omgId) {
        sOmgId = omgId == null ? "" : omgId;
    }

    /**
     * The element id and params bound to a view and its logic parents.
     */
    public static Map<String, Object> paramsForView(Object target) {
        // Walks from the target through at most 16 objects, and putIfAbsent lets the nearest one
        // win. Example: a button with eid "play" and pos=1, whose logic parent has pgid "home" and
        // pos=3, gives {pos=1, eid=play, pgid=home}.
        Map<String, Object> result = new HashMap<>();
        Object current = target;
        int depth = 0;
        // The depth cap ends the walk even if logic parents point back at one another.
        while (current != null && depth < 16) {
            ReportInfo info = sInfos.get(current);
            if (info != null) {
                for (Map.Entry<String, Object> entry : info.elementParams.entrySet()) {
                    result.putIfAbsent(entry.getKey(), entry.getValue());
                }
                if (info.elementId != null) {
                    result.putIfAbsent("eid", info.elementId);
                }
                if (info.pageId != null) {
                    result.putIfAbsent("pgid", info.pageId);
                }
            }
            // An unbound object has no logic parent, but a View still climbs to its view parent.
            Object parent = info == null ? null : info.logicParent;
            if (parent == null && current instanceof View && ((View) current).getParent() instanceof View) {
                parent = ((View) current).getParent();
            }
            current = parent;
            depth++;
        }
        return result;
    }

    public static void reportEvent(String eventId, Object target, Map<String, ?> params) {
        Map<String, Object> all;
        // Iterating a synchronized map needs the map's own lock, so the copy is taken under it;
        // later puts go to this private copy.
        synchronized (sPublicParams) {
            all = new HashMap<>(sPublicParams);
        }
        // The order sets precedence: view params override public ones, caller params override
        // both, and a non-empty OMG id overrides any "omgid" already present.
        if (target != null) {
            all.putAll(paramsForView(target));
        }
        if (params != null) {
            all.putAll(params);
        }
        if (!sOmgId.isEmpty()) {
            all.put("omgid", sOmgId);
        }
        // This is the only output: the merged params are logged, not sent anywhere.
        Log.i(TAG, "event " + eventId + " " + all);
    }

    public static void reportEvent(String eventId, Map<String, ?> params) {
        reportEvent(eventId, null, params);
    }

    /**
     * Starts a new thread for each call, and the params map is read on that thread, after this
     * method has returned.
     */
    public static void reportEventInNewThread(String eventId, Map<String, ?> params) {
        new Thread(() -> reportEvent(eventId, null, params), "VideoReport").start();
    }

    public static void reportUserEvent(String eventId, Map<String, ?> params) {
        reportEvent(eventId, null, params);
    }

    public static void reportUserEventWithBeaconDirectly(String eventId, Map<String, ?> params) {
        reportEvent(eventId, null, params);
    }

    /**
     * Only the none policy blocks a click, since first applies to exposures alone. A target with
     * no binding always reports.
     */
    public static void reportClickEvent(Object target, Map<String, ?> params) {
        ReportInfo info = target == null ? null : sInfos.get(target);
        if (info != null && POLICY_NONE.equals(info.clickPolicy)) {
            return;
        }
        reportEvent("clck", target, params);
    }

    public static void reportExposureEvent(Object target, Map<String, ?> params) {
        ReportInfo info = target == null ? null : sInfos.get(target);
        if (info != null && POLICY_NONE.equals(info.exposurePolicy)) {
            return;
        }
        // The check and the set happen under the info's lock, so of several concurrent first
        // exposures only one reports "imp".
        if (info != null && POLICY_FIRST.equals(info.exposurePolicy)) {
            synchronized (info) {
                if (info.exposureReported) {
                    return;
                }
                info.exposureReported = true;
            }
        }
        reportEvent("imp", target, params);
    }

    /**
     * Reports a click (isExposure false) or an exposure (true) of an element.
     */
    public static void manualReportEvent(boolean isExposure, Object target, String elementId, Map<String, ?> params) {
        // The id is bound before reporting, so it shows up as eid; a null id keeps any id already
        // bound.
        if (elementId != null) {
            setElementId(target, elementId);
        }
        if (isExposure) {
            reportExposureEvent(target, params);
        } else {
            reportClickEvent(target, params);
        }
    }

    public static void traverseExposure() {
        Log.d(TAG, "traverseExposure");
    }

    public static void traversePage(Object target) {
        Log.d(TAG, "traversePage " + target);
    }

    /**
     * Only sets the flag that kitIsShowing reads; nothing else here acts on it.
     */
    public static void showKit() {
        sKitShowing = true;
    }

    public static void hideKit() {
        sKitShowing = false;
    }

    public static boolean kitIsShowing() {
        return sKitShowing;
    }
}
