/*
 * An activity that resolves a routing URL in onCreate and then finishes itself. The URL comes from
 * the ACTION_KEY extra that OpenLogic.doAction sets, or else from the intent data. Through
 * RouteJumpInject it may start an activity, a dialog, a mini-game or a system action. Routes
 * refused by the version check, or with no target, go to the default target. Touch and
 * configuration events are reported to the event collector.
 */
package com.tencent.submarine.basic.route;

import static com.tencent.submarine.basic.route.IntentBuilder.EVENT_ACTION_EXCEPTION;
import static com.tencent.submarine.basic.route.IntentBuilder.EVENT_ACTION_TRACE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.aoputil.AopHelper;
import com.tencent.submarine.basic.basicapi.functionalinterface.Function2;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.business.route.record.RefReportInfo;

import java.io.Serializable;
import java.util.Map;

public class OpenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish runs right after the jump, whatever its outcome, so the activity never stays on
        // screen; every target is started from this activity's context.
        jumpToTarget(this);
        finish();
    }

    /***************************** 普通跳转 ******************************/

    private void jumpToTarget(Context context) {
        SimpleTracer.begin(EVENT_ACTION_TRACE, "jumpToTarget", "");

        if (context == null) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpToTarget", "context is empty");
            return;
        }

        // A null or empty URL is reported inside parseUri, which then returns null.
        String url = getUrl();
        UriData uriData = IntentBuilder.parseUri(url);
        if (uriData == null) {
            return;
        }

        SimpleTracer.trace(EVENT_ACTION_TRACE, "jumpToTarget", "start parsing: " + uriData.uri);
        try {
            Map<String, String> params = IntentBuilder.getParams(uriData.uri);

            //检查是否可以跳转
            if(!RouteJumpInject.onPreVersionCheck(context,params)){
                SimpleTracer.trace(EVENT_ACTION_TRACE,"jumpToDefaultTarget","current version not support route,jump to default target");
                jumpToDefaultTarget(context);
                return;
            }

            // true from onPreJump means the hook handled the route, so nothing else is started.
            if (RouteJumpInject.onPreJump(context, uriData)) {
                SimpleTracer.end(EVENT_ACTION_TRACE, "jumpToTarget",
                        "intercept by #onPreJump, " + context.getClass().getSimpleName() + "->" + uriData.path);
                return;
            }

            Class activityClz = RouteJumpInject.getActivity(uriData.path);
            RouteDialogConfig dialogConfig = RouteJumpInject.getDialogConfig(uriData.path);
            Function2 miniGameTarget = RouteJumpInject.getMiniGame(uriData.path);
            Function2 systemActionTarget = RouteJumpInject.getSystemAction(uriData.path);

            // A dialog config alone counts as a known route here; OpenLogic.jumpBySelf does not
            // look one up.
            if (activityClz == null && dialogConfig == null && miniGameTarget == null && systemActionTarget == null) {
                SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpToTarget", uriData.uri + ": can not find activity class: ");
                jumpToDefaultTarget(context);
                return;
            }

            // A non-null intent from interceptIntent replaces normal dispatch; otherwise the
            // mini-game target, then the system action, then the activity or dialog path is tried,
            // in that order.
            Intent intent = RouteJumpInject.interceptIntent(context, activityClz, uriData.uri, params);
            if (intent == null) {
                if (miniGameTarget != null) {
                    // These targets get the raw URL and this activity, which finishes right after
                    // they return.
                    miniGameTarget.call(url, this);
                    return;
                }

                if (systemActionTarget != null) {
                    systemActionTarget.call(url, this);
                    return;
                }

                // refParams come only from this activity's own extras, filtered by getRefParams.
                Object refParams = null;
                if (getIntent().getExtras() != null) {
                    refParams = getRefParams(getIntent().getExtras());
                }
                // activityClz may be null when only a dialog config matched, giving getIntent's
                // bare intent; onJump may return a changed intent, or null to start nothing.
                intent = RouteJumpInject.onJump(IntentBuilder.getIntent(context, activityClz, params, refParams), context, activityClz, dialogConfig, uriData.uri, params);

                if (intent != null) {
                    try {
                        AopHelper.hookContext_startActivity(context, intent);
                    } catch (Exception e) {
                        SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpToTarget", "start activity failed", e);
                    }
                    SimpleTracer.end(EVENT_ACTION_TRACE, "jumpToTarget", "normal jump, " + context.getClass().getSimpleName() + "->" + intent.getComponent().getClassName() + ", " + intent);
                } else {
                    SimpleTracer.end(EVENT_ACTION_TRACE, "jumpToTarget", "do nothing");
                }
            } else {
                Object refParams = null;
                if (getIntent().getExtras() != null) {
                    refParams = getRefParams(getIntent().getExtras());
                }
                try {
                    // refParams may be null here, in which case the key is stored with a null
                    // value.
                    intent.putExtra(IntentBuilder.REFPARAMS, (Serializable) refParams);
                    AopHelper.hookContext_startActivity(context, intent);
                } catch (Exception e) {
                    SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpToTarget", "start activity failed", e);
                }
                SimpleTracer.end(EVENT_ACTION_TRACE, "jumpToTarget", "intercept by #interceptIntent, " + context.getClass().getSimpleName() + "->" + intent.getComponent().getClassName() + ", " + intent);
            }
        } catch (Exception e) {
            // 总是打印异常信息
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "jumpToTarget", uriData.uri.toString(), e);
        }
    }


    @Nullable
    private String getUrl() {
        String url = null;
        try {
            // Reading extras can throw when they cannot be unparceled; the Throwable is swallowed
            // and the data URI is tried instead.
            url = getIntent().getStringExtra(IntentBuilder.ACTION_KEY);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getDataString();
            // Only launches without ACTION_KEY are recorded, with a null data string recorded as
            // empty.
            OutLaunchRecorder.getInstance().recordLaunchData(url == null ? "" : url);
        }

        if (TextUtils.isEmpty(url)) {
            SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "getUrl", getIntent().toString());
        }

        return url;
    }

    /**
     * Only the report info that OpenLogic.doAction hands on is taken from the extras, as this
     * activity is open to other apps. From API 33 an object of another class is refused before it
     * is deserialized.
     */
    @Nullable
    private static Serializable getRefParams(Bundle extras) {
        Serializable refParams = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? extras.getSerializable(IntentBuilder.REFPARAMS, RefReportInfo.class)
                : extras.getSerializable(IntentBuilder.REFPARAMS);
        return refParams instanceof RefReportInfo ? refParams : null;
    }

    private void jumpToDefaultTarget(Context context){
        // onJumpToDefault may return null to start nothing; a start failure is traced, not
        // rethrown.
        Intent intent = RouteJumpInject.onJumpToDefault(context);
        if(intent != null){
            try {
                AopHelper.hookContext_startActivity(context, intent);
            } catch (Exception e) {
                SimpleTracer.throwOrTrace(EVENT_ACTION_EXCEPTION, "onJumpToDefault", "start activity failed", e);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called once before dispatch and once after with the handled result, so
        // both phases are reported.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean ret = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, ret, false);
        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        EventCollector.getInstance().onActivityConfigurationChanged(this, config);
    }
}
