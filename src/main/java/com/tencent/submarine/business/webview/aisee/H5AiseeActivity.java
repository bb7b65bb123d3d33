/*
 * A web page activity that turns feedback links into the native feedback screen.
 * handleFeedbackMessage looks for the feedback scheme in a message's text and, on a match, opens
 * feedback through the service held in ProxyContainer. The other overrides wrap the matching super
 * call with performance-monitor and event-report hooks, so each lifecycle and input step is seen
 * both before and after the base class runs it.
 */
package com.tencent.submarine.business.webview.aisee;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.business.service.FeedbackService;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.business.webview.base.H5BaseActivity;

@QAPMInstrumented
public class H5AiseeActivity extends H5BaseActivity {

    @Override
    protected boolean handleFeedbackMessage(Message message) {
        // message.obj is cast to String, so the message must carry a string. A link counts as a
        // match when the scheme appears anywhere in it, for example a URL with a query suffix.
        if (((String) message.obj).indexOf("aisee://feedback") != -1) {
            FeedbackService feedbackService = ProxyContainer.get(FeedbackService.class);
            if (feedbackService != null) {
                feedbackService.openFeedback(false, 3);
            }
            // The message is reported as handled even when no FeedbackService is registered.
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is reported twice: once before dispatch with a false result, then again with
        // the result super returned.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean isHandle = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isHandle, false);
        return isHandle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so setup done in the base class falls inside the
        // measured span.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end calls bracket the super call so the monitor sees both ends of this
        // lifecycle step.
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
