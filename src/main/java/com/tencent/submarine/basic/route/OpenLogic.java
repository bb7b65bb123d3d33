/*
 * Entry points for starting a routing URL. doActionOutside hands any URL to the system as an
 * ACTION_VIEW intent. doAction lets RouteJumpInject rewrite the URL and tries jumpBySelf from the
 * caller's context. If that returns false or throws, doAction starts OpenActivity with the URL
 * under ACTION_KEY, so the route is resolved again there.
 */
package com.tencent.submarine.basic.route;

import static com.tencent.submarine.basic.route.IntentBuilder.ACTION_KEY;
import static com.tencent.submarine.basic.route.IntentBuilder.EVENT_ACTION_EXCEPTION;
import static com.tencent.submarine.basic.route.IntentBuilder.EVENT_ACTION_TRACE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.submarine.aoputil.AopHelper;
import com.tencent.submarine.basic.basicapi.functionalinterface.Function2;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.io.Serializable;

public class OpenLogic {
    /**
     * Returns false for a null context, an empty URL or a failed start, such as no activity
     * matching the URL; true once the start call returns normally.
     */
    public static boolean doActionOutside(Context context, String url) {
        if (context == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doActionOutside", "context is empty");
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doActionOutside", "url is empty");
            return false;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            AopHelper.hookContext_startActivity(context, intent);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doActionOutside", "start activity failed", e);
            return false;
        }
        return true;
    }


    public static void doAction(Context context, String url, Object needReportEvent) {
        doAction(context, url, needReportEvent, null);
    }


    public static void doAction(Context context, String url, Object needReportEvent, Object refParams) {
        if (context == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doAction", "context is empty");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doAction", "action.url is empty");
            return;
        }

        SimpleTracer.trace(EVENT_ACTION_TRACE, "doAction", "original: " + url);

        // The rewritten URL is used only when it is non-empty and differs; an empty result keeps
        // the original.
        String replaced = RouteJumpInject.onStartAction(url, needReportEvent);
        if (TextUtils.isEmpty(replaced) == false && replaced.equals(url) == false) {
            SimpleTracer.trace(EVENT_ACTION_TRACE, "doAction", "replaced: " + replaced);
            url = replaced;
        }

        try {
            // An exception in jumpBySelf is traced and falls through to OpenActivity, so the route
            // gets a second attempt.
            if (jumpBySelf(context, url, refParams)) {
                return;
            }
        } catch (Exception e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doAction", "jumpBySelf failed", e);
        }

        Intent intent = new Intent();
        // Only a Serializable refParams is forwarded; OpenActivity later keeps it only if it is a
        // RefReportInfo.
        if (refParams instanceof Serializable) {
            intent.putExtra(IntentBuilder.REFPARAMS, (Serializable) refParams);
        }

        intent.setClass(context, OpenActivity.class);
        intent.putExtra(ACTION_KEY, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            AopHelper.hookContext_startActivity(context, intent);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "doAction", "start activity failed", e);
        }
    }


    private static boolean jumpBySelf(Context context, String url, Object refParams) {
        SimpleTracer.begin(EVENT_ACTION_TRACE, "jumpBySelf", "");

        if (context == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpBySelf", "context is empty");
            return false;
        }

        // 不是合法的 url，不处理
        UriData uriData = IntentBuilder.parseUri(url);
        if (uriData == null) {
            return false;
        }

        SimpleTracer.trace(EVENT_ACTION_TRACE, "jumpBySelf", "start parsing: " + uriData.uri);

        try {
            // No version check runs here, unlike in OpenActivity, and an onPreJump interception
            // counts as handled.
            if (RouteJumpInject.onPreJump(context, uriData)) {
                SimpleTracer.end(EVENT_ACTION_TRACE, "jumpBySelf", "intercept by #interceptIntent, " + context.getClass().getSimpleName() + "->" + uriData.path);
                return true;
            }

            Class activityClz = RouteJumpInject.getActivity(uriData.path);
            Function2 miniGameTarget = RouteJumpInject.getMiniGame(uriData.path);
            Function2 systemActionTarget = RouteJumpInject.getSystemAction(uriData.path);

            // No dialog config is looked up, so a dialog-only route returns false and is left to
            // OpenActivity.
            if (activityClz == null && miniGameTarget == null && systemActionTarget == null) {
                SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpBySelf", uriData.uri + ": can not find activity class: ");
                return false;
            }

            // The mini-game target wins over the system action, and both win over the activity;
            // each gets the caller's context.
            if (miniGameTarget != null) {
                miniGameTarget.call(url, context);
                return true;
            }
            if (systemActionTarget != null) {
                systemActionTarget.call(url, context);
                return true;
            }

            RouteJumpInject.JumpControl control = RouteJumpInject.onJumpBySelf(context, activityClz, uriData.uri);
            // onJumpBySelf decides whether this path starts the activity; null or consumeJump
            // false hands the route to OpenActivity.
            if (control == null || control.consumeJump == false) {
                SimpleTracer.end(EVENT_ACTION_TRACE, "jumpBySelf", "RouteJumpInject#onJumpBySelf not consumed jump");
                return false;
            }
            Intent intent = IntentBuilder.getIntent(context, activityClz, IntentBuilder.getParams(uriData.uri), refParams);
            if (intent != null) {
                String finishedName = null;
                // The activity named by the control is finished before the new start, and the
                // reference is cleared so the control no longer holds it.
                if (control.activityToFinish != null) {
                    finishedName = control.activityToFinish.getClass().getSimpleName();
                    control.activityToFinish.finish();
                    control.activityToFinish = null;
                }
                if (control.callOnNewIntent) {
                    // setFlags overwrites any flag getIntent set, leaving only SINGLE_TOP, so a
                    // matching activity already on top gets onNewIntent instead of a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                try {
                    AopHelper.hookContext_startActivity(context, intent);
                } catch (Exception e) {
                    SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpBySelf", "start activity failed", e);
                    // A failed start returns false, so doAction retries through OpenActivity even
                    // if an activity was already finished above.
                    return false;
                }
                SimpleTracer.end(EVENT_ACTION_TRACE, "jumpBySelf", "normal jump, " + context.getClass().getSimpleName() + "->" + intent.getComponent().getClassName() + ", "
                        + finishedName + " finished, " + intent);
                return true;
            } else {
                SimpleTracer.end(EVENT_ACTION_TRACE, "jumpBySelf", "do nothing");
            }
        } catch (Exception e) {
            // Any other exception is traced with the URI and false is returned, which sends the
            // route on to OpenActivity.
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpBySelf", uriData.uri.toString(), e);
        }
        return false;
    }
}
