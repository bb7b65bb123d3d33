/*
 * Opens the scan-login screen the way the app does, through TabletLoginController. The start
 * intent is caught from Robolectric's application shadow, and the activity is built from that
 * intent. With a network, the loading view shows and the activity must finish on its own once the
 * user is signed in. With the active network removed, a refresh button must appear instead and no
 * login may happen. setUp logs out first, so each test starts signed out.
 */
package com.tencent.submarine.business.loginimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.init.TabletLoginController;
import com.tencent.submarine.business.loginimpl.ui.ScanLoginActivity;
import com.tencent.submarine.host.MainLooperWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan-login screen gets a code from the login service and closes once the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (LoginServer.get().isLogin()) {
            LoginServer.get().doLogout(LoginType.WX);
            await(() -> !LoginServer.get().isLogin());
        }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(6000, "no answer", done);
    }

    private ScanLoginActivity open() {
        // The controller only asks for an activity start; the intent is read back from the shadow
        // and must name ScanLoginActivity.
        TabletLoginController.showScanLoginActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanLoginActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent, so any extras the controller put on it reach the
        // activity.
        return Robolectric.buildActivity(ScanLoginActivity.class, started).setup().get();
    }

    @Test
    public void scanLoginSignsInAndCloses() throws Exception {
        ScanLoginActivity activity = open();
        // The loading view is visible right after setup, before the code has been fetched.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_view).getVisibility());
        // Both conditions are awaited together: the activity finishing by itself and the login
        // state being set.
        await(() -> activity.isFinishing() && LoginServer.get().isLogin());
        assertEquals(LoginType.WX, LoginServer.get().getLoginType());
    }

    @Test
    public void offlineShowsRefreshAndSendsNoLogin() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report offline. It is set before
        // open, so the activity sees it from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        ScanLoginActivity activity = open();
        await(() -> activity.findViewById(R.id.refresh_btn).getVisibility() == View.VISIBLE);
        // Offline, the loading view is hidden and the screen stays open, with the user still
        // signed out.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse(LoginServer.get().isLogin());
    }
}
