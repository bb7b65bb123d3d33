/*
 * Starts a sign-in movement request whenever the home activity resumes after privacy consent. When
 * the result reports a movement, it waits until the H5 engine is ready and then preloads the
 * movement page in a transparent webview. init() only registers the lifecycle observer. Each
 * qualifying resume issues a new request, because nothing here remembers an earlier one.
 */
package com.tencent.submarine.movement.logic;

import android.app.Activity;
import android.os.Looper;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.lifecycle.ActivityObserver;
import com.tencent.submarine.basic.webview.webclient.H5InitHelper;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.util.HashMap;
import java.util.Map;

public final class MovementInitHelper {
    private static final String TAG = "MovementInitHelper";

    private MovementInitHelper() {
    }

    public static void init() {
        ActivityObserver.getInstance().registerObserver(new ActivityObserver.LifeCycle() {

            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                // Both guards must pass: no request is made before privacy authorization, nor for
                // any activity other than the home one.
                if (!PrivacyVersionHelper.isAuthorized()) {
                    return;
                }
                if (!ProxyContainer.get(IApp.class).isHomeActivity(activity)) {
                    return;
                }
                requestMovement();
            }
        });
    }

    public static void requestMovement() {
        new MovementBuilder()
                .setCallerType(CallerType.LifeCycle)
                .setMovementType(MovementType.Signin)
                .setCallback(info -> {
                    SimpleTracer.trace(TAG, "Movement callback info = " + info.toString(), "");
                    if (!info.hasMovement()) {
                        return;
                    }
                    // Looper.myQueue() reads the queue of the current thread, so the idle handler
                    // is added after the post, on the thread that runs the posted task.
                    HandlerUtils.post(() -> Looper.myQueue().addIdleHandler(() -> {
                        if (!H5InitHelper.isInitFinish()) {
                            // Returning true keeps this idle handler registered, so it runs again
                            // on the next idle pass until H5 init has finished.
                            return true;
                        }

                        PreloadWebviewLogic preloadWebviewLogic = new PreloadWebviewLogic();
                        // Allows up to 3 load attempts, so a page that opens under the wrong
                        // activity can be reloaded twice more.
                        preloadWebviewLogic.preload(3);
                        Map<String, String> extras = new HashMap<>();
                        extras.put(PreloadWebviewLogic.EXPERIMENT_ID_TAG, info.getExperimentId());
                        preloadWebviewLogic.extra(extras);
                        preloadWebviewLogic.start(info.getMovementUrl());

                        // Returning false removes the idle handler, so the preload starts once per
                        // callback.
                        return false;
                    }));
                })
                .build();
    }


}
