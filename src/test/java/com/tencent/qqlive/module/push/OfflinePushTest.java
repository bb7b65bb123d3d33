/*
 * Exercises offline push end to end under Robolectric against a local PushConnServer whose port
 * serves as both push and poll host. Each push test configures the module, installs a message
 * receiver that turns payloads into PushMsgItem, and calls register. It then builds the
 * PushService from the start intent that register queued. It pushes frames, waits for their acks
 * and polls for notifications. The third test forces SDK_INT to 32 around register to check the
 * receiver's broadcast permission, and restores it in a finally block. mEvents collects "eventId
 * msgId" strings from the report listener, which the first test checks afterwards.
 */
package com.tencent.qqlive.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.PushConnServer;

/**
 * Offline push: a host registers the push module, its service connects to the push stand-in and
 * registers; pushed messages show their notifications and are acknowledged, a message for an app that is
 * not installed shows none; tapping a notification opens its page. Before Android 13 the module's
 * receiver takes broadcasts only from holders of the app's own permission, and the module's reach the host.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushTest {
    /**
     * Copy-on-write, so the report listener can append while the test thread reads and checks the
     * list.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    @Test
    public void pushedMessagesShowNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start returns the port the server listens on, and both hosts below point at it.
        int port = PushConnServer.start();
        PushConfig.initConfig(app, new Config.Builder().setAppKey("submarine", "key")
                .setPushHost("127.0.0.1", port).setPollHost("127.0.0.1", port).build());
        // Records each report as eventId, a space and the message id, e.g. the show event followed
        // by " 12".
        PushConfig.setReportListener((eventId, params) -> mEvents.add(eventId + " " + params.get(PushReport.MSG_ID)));
        // Maps the JSON keys id, title, text and vid onto a self-handled item. The third payload
        // has no "id", so getLong throws and the receiver returns null; the assertions below
        // expect the module then to report msgId 13 as not installed.
        PushConfig.setMsgReceiver((seqId, msg) -> {
            try {
                JSONObject json = new JSONObject(msg);
                PushMsgItem item = new PushMsgItem();
                item.cmd = PushMsgItem.CMD_SELF;
                item.msgId = json.getLong("id");
                item.title = json.getString("title");
                item.description = json.getString("text");
                // The vid ends up in the page URI that the opened activity carries, checked as
                // "vid=v1" below.
                item.schemeUrl = "submarine://com.tencent.submarine/Play?vid=" + json.getString("vid");
                return item;
            } catch (Exception e) {
                return null;
            }
        });

        PushManager.getInstance().register(app, "device-1");
        // register only queues the service start, so the test builds PushService from that intent
        // and runs create and startCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        PushService service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
        // Waits up to 10000 ms for the server to see "device-1" register.
        assertTrue(PushConnServer.awaitRegistered("device-1", 10000));

        // push returns the sequence id that the server later lists among acked ones.
        int first = PushConnServer.push("device-1", "{\"id\":11,\"title\":\"New episode\",\"text\":\"Episode 2 is out\",\"vid\":\"v1\"}");
        // Each ack is awaited before the next push, so the messages are handled one at a time.
        awaitAcked(first);
        int second = PushConnServer.push("device-1", "{\"id\":12,\"title\":\"Live now\",\"text\":\"Join the show\",\"vid\":\"v2\"}");
        awaitAcked(second);
        int other = PushConnServer.push("device-1", "{\"cmd\":2,\"msgId\":13,\"packageName\":\"com.example.absent\",\"title\":\"x\"}");
        awaitAcked(other);
        // Only two of the three messages show a notification, because the third names a package
        // that is not installed.
        List<Notification> shown = awaitNotifications(service, 2);

        // TreeMap orders by title, so the string compares the same whatever order the
        // notifications came in: "Live now" sorts before "New episode".
        Map<String, String> texts = new TreeMap<>();
        for (Notification n : shown) {
            texts.put(n.extras.getString(Notification.EXTRA_TITLE), n.extras.getString(Notification.EXTRA_TEXT));
        }
        assertEquals("{Live now=Join the show, New episode=Episode 2 is out}", texts.toString());
        // awaitAcked does not fail on timeout, so this assertion is what catches a missing ack.
        assertTrue(PushConnServer.acked().containsAll(List.of(first, second, other)));
        assertTrue(mEvents.contains(PushReport.EVENT_ID_PUSH_NOTIFICATION_SHOW + " 12"));
        assertTrue(mEvents.contains(PushReport.EVENT_ID_PUSH_APP_NOT_INSTALL + " 13"));

        // Tapping the first notification opens its page through the push module's receiver and helper service.
        for (Notification n : shown) {
            if ("New episode".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                n.contentIntent.send();
            }
        }
        // Running the main looper delivers the broadcast from the content intent, whose handling
        // starts PushHelpService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent help;
        // Skips queued starts of other services until PushHelpService's intent appears or the
        // queue is empty.
        do {
            help = shadowOf(app).getNextStartedService();
        } while (help != null && !PushHelpService.class.getName().equals(help.getComponent().getClassName()));
        Robolectric.buildService(PushHelpService.class, help).create().startCommand(0, 2);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("submarine://com.tencent.submarine/Play?vid=v1", open.getDataString());
        // parseIntent reads the message id 11 back out of the opened activity's intent.
        assertEquals(11L, PushManager.getInstance().parseIntent(app, open).msgId);
        assertTrue(mEvents.contains(PushReport.EVENT_ID_PUSH_NOTIFICATION_CLICK + " 11"));
    }

    @Test
    public void aMessageReadInTwoPartsShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int port = PushConnServer.start();
        PushConfig.initConfig(app, new Config.Builder().setAppKey("submarine", "key")
                .setPushHost("127.0.0.1", port).setPollHost("127.0.0.1", port).build());
        // Uses the sequence id as msgId and the whole raw payload as the text, so the notification
        // shows exactly what was pushed.
        PushConfig.setMsgReceiver((seqId, msg) -> {
            PushMsgItem item = new PushMsgItem();
            item.cmd = PushMsgItem.CMD_SELF;
            item.msgId = seqId;
            item.title = "New episode";
            item.description = msg;
            return item;
        });

        PushManager.getInstance().register(app, "device-2");
        Intent start;
        // Other services may be started first, so queued starts are skipped until PushService's
        // intent.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (start != null && !PushService.class.getName().equals(start.getComponent().getClassName()));
        PushService service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
        assertTrue(PushConnServer.awaitRegistered("device-2", 10000));

        // The frame's header and the start of its text come first, the rest a moment later.
        int seq = PushConnServer.push("device-2", "Episode 3 is out", 30);
        // The ack for the split frame arrives only once both parts have been read.
        awaitAcked(seq);
        List<Notification> shown = awaitNotifications(service, 1);

        assertEquals(1, shown.size());
        // The text equals the whole payload, so both parts were joined before the receiver saw it.
        assertEquals("Episode 3 is out", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void beforeAndroid13TheHostsListenersHearTheModuleOnlyThroughTheAppsOwnPermission() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new CopyOnWriteArrayList<>();
        int sdk = Build.VERSION.SDK_INT;
        // Clears the singleton, so the next getInstance builds a fresh manager under the forced
        // SDK level.
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        // S_V2 is API 32, the last level before Android 13.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            PushManager.getInstance().register(app, "device-3");
            PushManager.getInstance().registerMsgReceiver((seqId, msg) -> {
                heard.add(seqId + " " + msg);
                return null;
            });
        } finally {
            // Restored in finally, so later tests see the real SDK level even if register throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Every receiver for the push message action must require the package name plus
            // ".push.permission.MESSAGE".
            if (wrapper.intentFilter.hasAction("action_receive_push_msg")) {
                assertEquals(app.getPackageName() + ".push.permission.MESSAGE", wrapper.broadcastPermission);
            }
        }
        // The module's own broadcast of a message still reaches the host.
        PushStateCallBackMgr.sendReceiveMsgBroadcast(app, 7, "hello");
        // Delivers the broadcast, so the receiver registered above gets seqId 7 and "hello".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("7 hello"), heard);
    }

    /**
     * Polls every 20 ms for up to 10 s until at least count notifications exist. On timeout it
     * returns whatever is present without failing, and the caller asserts.
     */
    private static List<Notification> awaitNotifications(Context app, int count) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).getAllNotifications().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Polls the server's acked set every 20 ms for up to 10 s and returns silently on timeout.
     */
    private static void awaitAcked(int seq) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!PushConnServer.acked().contains(seq) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
