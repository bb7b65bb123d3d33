/*
 * Sends VR ad events to each registered reporter channel and keeps the page and element data those
 * events carry. Data for a View is stored in its tags under four private keys; a page id for a
 * non-View object goes into a weak map instead. paramsForView merges the tags along a View's
 * parent chain into one new map, which callers can add to and pass to reportEvent.
 */
package com.tencent.qqlive.qadreport.util;

import android.view.View;

import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告 VR（曝光/点击/自定义事件）上报工具：页面与元素参数挂在 View 上，事件交给已注册的上报通道。
 */
public class QAdVideoReportUtils {
    private static final String TAG = "QAdVideoReportUtils";
    private static final int TAG_PAGE_ID = 0x7f5a0001;
    private static final int TAG_PAGE_PARAMS = 0x7f5a0002;
    private static final int TAG_ELEMENT_ID = 0x7f5a0003;
    private static final int TAG_ELEMENT_PARAMS = 0x7f5a0004;

    /**
     * VR 事件上报通道。
     */
    public interface IVrEventReporter {
        void onReportEvent(String eventKey, Map<String, ?> params);
    }

    /**
     * reportEvent iterates a snapshot of this copy-on-write list, so adding or removing reporters
     * during a dispatch does not disturb it. addIfAbsent keeps at most one entry per reporter.
     */
    private static final CopyOnWriteArrayList<IVrEventReporter> sReporters = new CopyOnWriteArrayList<>();

    public static void addReporter(IVrEventReporter reporter) {
        if (reporter != null) {
            sReporters.addIfAbsent(reporter);
        }
    }

    public static void removeReporter(IVrEventReporter reporter) {
        sReporters.remove(reporter);
    }

    public static void reportEvent(String eventKey, Map<String, ?> params) {
        QAdLog.d(TAG, "reportEvent: " + eventKey + ", params=" + params);
        // Every reporter gets the same params map, not a copy. With none registered, the event is
        // only logged.
        for (IVrEventReporter reporter : sReporters) {
            reporter.onReportEvent(eventKey, params);
        }
    }

    /**
     * Weak keys let a page object such as an Activity be collected while it is still mapped. The
     * synchronized wrapper guards the WeakHashMap, which is not thread-safe.
     */
    private static final java.util.Map<Object, String> sPageIds =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /**
     * 给 View 或页面对象（如 Activity）设置 VR 页面 id。
     */
    public static void setVrPageId(Object page, String pageId) {
        if (page instanceof View) {
            ((View) page).setTag(TAG_PAGE_ID, pageId);
        } else if (page != null) {
            sPageIds.put(page, pageId);
        }
    }

    public static String getVrPageId(Object page) {
        if (page instanceof View) {
            Object id = ((View) page).getTag(TAG_PAGE_ID);
            return id == null ? null : String.valueOf(id);
        }
        return page == null ? null : sPageIds.get(page);
    }

    public static void setVrPageParams(View view, Map<String, ?> pageParams) {
        if (view != null) {
            // The map is copied, so later changes to the caller's map don't reach the tag; null
            // clears the params.
            view.setTag(TAG_PAGE_PARAMS, pageParams == null ? null : new HashMap<String, Object>(pageParams));
        }
    }

    public static void setElementData(View view, String elementId, Map<String, ?> elementParams) {
        if (view != null) {
            view.setTag(TAG_ELEMENT_ID, elementId);
            view.setTag(TAG_ELEMENT_PARAMS, elementParams == null ? null : new HashMap<String, Object>(elementParams));
        }
    }

    /**
     * View 及其父 View 上挂的页面和元素参数，近的覆盖远的。
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> paramsForView(View view) {
        Map<String, Object> result = new HashMap<>();
        java.util.ArrayList<View> chain = new java.util.ArrayList<>();
        // getParent returns a ViewParent, so the walk stops at the first parent that is not a
        // View, or at null. Inserting at index 0 puts the root first.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            chain.add(0, (View) v);
        }
        // Applying from the root down lets nearer views overwrite farther ones: a root with pgid A
        // and a child with pgid B give pgid B. Within one view, each params map is applied after
        // its id, so a params entry named pgid or eid wins over that view's id.
        for (View v : chain) {
            Object pageId = v.getTag(TAG_PAGE_ID);
            if (pageId != null) {
                result.put("pgid", pageId);
            }
            Object pageParams = v.getTag(TAG_PAGE_PARAMS);
            if (pageParams instanceof Map) {
                result.putAll((Map<String, Object>) pageParams);
            }
            Object elementId = v.getTag(TAG_ELEMENT_ID);
            if (elementId != null) {
                result.put("eid", elementId);
            }
            Object elementParams = v.getTag(TAG_ELEMENT_PARAMS);
            if (elementParams instanceof Map) {
                result.putAll((Map<String, Object>) elementParams);
            }
        }
        return result;
    }
}
