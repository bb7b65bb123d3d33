/*
 * Turns an Action or a bare URL into a jump through the route logic, tracing null actions instead
 * of opening them. Also builds UrlBuilders, either over a full URL or over a path joined to the
 * injected route prefix.
 */
package com.tencent.submarine.business.route;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.route.OpenLogic;
import com.tencent.submarine.basic.route.RouteJumpInject;
import com.tencent.submarine.basic.route.UrlBuilder;
import com.tencent.submarine.business.datamodel.litejce.Action;

/**
 * Opens Actions through the route table and builds route URLs.
 */
public class ActionUtils {
    private static final String TRACER_KEY = "event_action_trace";

    public static void doAction(Context context, Action action) {
        doAction(context, action, null);
    }

    public static void doAction(Context context, Action action, Object refParams) {
        // A null action is traced under the action key and dropped, so nothing opens.
        if (action == null) {
            SimpleTracer.trace(TRACER_KEY, "doAction", "action is null");
            return;
        }
        OpenLogic.doAction(context, action.url, action, refParams);
    }

    /**
     * Wraps the URL in a new Action, then takes the same path with no ref params.
     */
    public static void doAction(Context context, String url) {
        doAction(context, new Action(url));
    }

    /**
     * A builder over the given URL; an empty URL gives an empty builder.
     */
    public static UrlBuilder createUrlBuilder(String url) {
        return new UrlBuilder(url);
    }

    /**
     * A builder over the route URL of a path ("PersonalCenter" or "/PersonalCenter").
     */
    public static UrlBuilder createUrlBuilderByPath(String path) {
        String fixedPath = path == null ? "" : path;
        while (fixedPath.startsWith("/")) {
            fixedPath = fixedPath.substring(1);
        }
        String prefix = RouteJumpInject.getActionPrefix();
        if (TextUtils.isEmpty(prefix)) {
            prefix = "submarine://com.tencent.submarine/";
        }
        return new UrlBuilder(prefix + fixedPath);
    }

    public static void reportAction(Action action) {
        if (action == null) {
            return;
        }
        SimpleTracer.trace(TRACER_KEY, "reportAction", action.url);
    }
}
