package com.tencent.submarine.movement.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.webview.transparent.H5TransparentView;
import com.tencent.submarine.init.task.main.LifeCycleInitTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in movement dialog: the movement page is preloaded in a transparent web view on
 * the top screen and shown in its dialog when the page says so; the page hides it again. Starts
 * are limited to the try threshold.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInMovementDialogTest {
    private static final String PAGE = "http://127.0.0.1:18080/h5/movement.html";

    private static void invoke(H5TransparentView view, String method, String callbackId) {
        ((CustomMttWebView) view.getInnerWebview()).getBridge().invoke(method, "", callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<Activity> screen;

    @Before
    public void setUp() {
        // The activity stack is kept from the application's callbacks, as the launch task sets up.
        new LifeCycleInitTask().execute();
        screen = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void tearDown() {
        GlobalDialogCenter.getInstance().stopAll();
        screen.pause().stop().destroy();
    }

    @Test
    public void pageShownByItsCallAndHiddenAgain() {
        // The dialog center runs once the home page's launch steps have started it.
        GlobalDialogCenter.getInstance().start(LifeCycleModule.getTopStackActivity());
        PreloadWebviewLogic logic = new PreloadWebviewLogic();
        logic.start(PAGE);
        assertNotNull(logic.mWebView);
        // The page is loaded on the screen on top, where its dialog will show.
        assertSame(LifeCycleModule.getTopStackActivity(), logic.mWebView.getContext());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignInMovementDialog);

        invoke(logic.mWebView, "showH5", "cb1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInMovementDialog);
        assertTrue(dialog.isShowing());

        invoke(logic.mWebView, "hideH5", "cb2");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startsStopAtTheTryThreshold() {
        PreloadWebviewLogic logic = new PreloadWebviewLogic();
        logic.preload(1);
        logic.start(PAGE);
        H5TransparentView first = logic.mWebView;
        logic.start(PAGE);
        assertSame(first, logic.mWebView);
    }
}
