/*
 * Drives the push path inside Robolectric. Each test marks privacy consent, runs the push init
 * task and waits for the push SDK to give the device a token. It then delivers pushed payloads
 * built by message() and polls for their effects. The first test checks that a clear-all payload
 * removes a notification shown earlier, and that a report-log payload broadcasts the log-upload
 * action to the app's own package. The second signs a user in first and counts the refresh
 * callbacks that a registered login callback receives.
 */
package com.tencent.submarine.business.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.push.entity.PushConstant;
import com.tencent.submarine.init.task.all.PushInitTask;

import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;
import com.tencent.submarine.basic.component.activity.CommonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;
import com.tencent.submarine.host.MainLooperWait;

/**
 * After privacy consent the push init task registers the push service with the app's listeners;
 * a clear-all message clears the notifications shown and a report-log message asks for a log upload; a
 * refresh-login message refreshes the signed-in user's login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageKindsTest {
    /**
     * Wraps MainLooperWait.await with the limit 1000 and the text "timed out", so each wait in the
     * class fails the same way.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(1000, "timed out", done);
    }

    /**
     * Builds the JSON payload the push listeners read: only msgType varies and data is empty. For
     * example, type 5 gives {"msgType":5,"data":""}.
     */
    private static String message(int type) {
        return "{\"msgType\":" + type + ",\"data\":\"\"}";
    }

    @Test
    public void clearAllAndReportLogMessagesAreHandled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent is marked before the init task runs, as registering is meant to follow privacy
        // consent.
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        new PushInitTask().execute();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Registering runs on a worker thread: the device has its token once it is done.
        await(() -> XGPushConfig.getToken(app) != null);
        // Notification 7 is shown first so that the clear-all message below has something to
        // remove; the test waits until it is actually listed.
        assertTrue(XGPushManager.deliverNotification(app, 7, "New episode", "Episode 2 is out", message(5)));
        await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        // The listeners are added once registering is done.
        await(() -> {
            // The message is sent again on each poll, because the listeners may not be attached
            // yet when the token arrives and an early message would be lost.
            XGPushManager.deliverMessage(app, 8, "", message(PushConstant.MSG_CLEAR_ALL_NOTIFICATION), "");
            return shadowOf(notifications).getAllNotifications().isEmpty();
        });

        XGPushManager.deliverMessage(app, 9, "", message(PushConstant.MSG_REPORT_LOG), "");
        // The broadcast arrives asynchronously, so the test waits for it before picking out the
        // first matching intent.
        await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> PushBroadcastReceiver.PUSH_LOG_UPLOAD_INTENT_FILTER.equals(intent.getAction())));
        Intent report = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> PushBroadcastReceiver.PUSH_LOG_UPLOAD_INTENT_FILTER.equals(intent.getAction()))
                .findFirst().get();
        // The log-upload intent must be addressed to the app's own package, so that only this
        // app's receiver gets it.
        assertEquals(app.getPackageName(), report.getPackage());
    }

    @Test
    public void refreshLoginMessageRefreshesTheSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback count refreshes, since it can only
        // capture effectively final locals.
        int[] refreshed = {0};
        LoginServer.get().register(new LoginCallback() {
            @Override
            public void onRefresh(LoginType loginType, int errCode) {
                refreshed[0]++;
            }
        });
        // Signs in with login type 8 from a freshly set-up activity, so that a refresh has a
        // signed-in user to act on.
        LoginServer.get().doLogin(Robolectric.buildActivity(CommonActivity.class).setup().get(), 8,
                LoginPageType.CURRENT_PAGE);
        await(() -> LoginServer.get().isLogin());
        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        new PushInitTask().execute();
        await(() -> XGPushConfig.getToken(app) != null);
        // The count is taken after sign-in, which may itself call onRefresh, so only refreshes
        // that follow the push are compared.
        int before = refreshed[0];

        // As in the clear-all case, the message is resent on each poll until a listener is
        // attached and onRefresh fires.
        await(() -> {
            XGPushManager.deliverMessage(app, 10, "", message(PushConstant.MSG_REFRESH_LOGIN_STATE), "");
            return refreshed[0] > before;
        });
        // The refresh must leave the user signed in.
        assertTrue(LoginServer.get().isLogin());
    }
}
