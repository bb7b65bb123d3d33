/*
 * Initializes the push service from the RAFT registry before each test, registers it, and drives
 * it with XGPushManager's deliverNotification and deliverMessage calls. Listeners record what they
 * see in a shared event list, and the main looper is idled after each step so the work posted
 * there runs before events are read. One test follows a notification from display to click. The
 * other sends a typed message and a malformed one to a typed listener and an all-types listener.
 */
package com.tencent.qqlive.modules.vb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.qqlive.modules.vb.push.export.IPushService;
import com.tencent.qqlive.modules.vb.push.export.PushRegisterCallback;
import com.tencent.qqlive.modules.vb.push.impl.output.DeliverThread;
import com.tencent.qqlive.modules.vb.push.impl.output.IMessageListener;
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessage;
import com.tencent.qqlive.modules.vb.push.impl.output.PushMessageType;
import com.tencent.qqlive.modules.vb.push.impl.output.PushNotification;
import com.tencent.qqlive.modules.vb.push.impl.output.listeneradapter.AbsNotificationInMainThreadListener;
import com.tencent.raft.raftframework.RAFT;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the push service registers, a push from the push stand-in shows its notification and reaches the listeners. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * Events in arrival order; register() runs first in each test, so index 0 is its token event.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private Application mApp;
    private IPushService mService;

    /**
     * A message listener for one type that asks for delivery on the main thread and records
     * 'msg<its type> <message type> <data>'.
     */
    private class Listener implements IMessageListener {
        private final int mType;

        Listener(int type) {
            mType = type;
        }

        @Override
        public DeliverThread getDeliverThread() {
            return DeliverThread.MAIN_THREAD;
        }

        @Override
        public int getMsgType() {
            return mType;
        }

        @Override
        public void onTextMessageReceived(PushMessage message) {
            mEvents.add("msg" + mType + " " + message.getMsgType() + " " + message.getMsgData());
        }
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mService = RAFT.get(IPushService.class);
        mService.initialize(mApp, true, false, false);
    }

    private void register() {
        mService.register(mApp, new PushRegisterCallback() {
            @Override
            public void onSuccess(String data, int flag) {
                mEvents.add("token " + data);
            }

            @Override
            public void onFailure(Object data, int errCode, String msg) {
                mEvents.add("fail " + errCode);
            }
        });
        // Idling the main looper lets any work that register posted there run before events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationShownThenClickedReachesListener() throws Exception {
        register();
        // The token passed to onSuccess equals the one getToken reports afterwards.
        assertEquals("token " + mService.getToken(mApp), mEvents.get(0));
        mService.addNotificationListener(new AbsNotificationInMainThreadListener() {
            @Override
            public int getMsgType() {
                return PushMessageType.ALL.getValue();
            }

            @Override
            public void onNotificationShown(PushNotification n) {
                mEvents.add("shown " + n.getMsgTitle() + " " + n.getMsgType() + " " + n.getMsgData());
            }

            @Override
            public void onNotificationClicked(PushNotification n) {
                mEvents.add("clicked " + n.getMsgID());
            }

            @Override
            public void onNotificationDeleted(PushNotification n) {
                mEvents.add("deleted " + n.getMsgID());
            }
        }, null);
        // Message id 7, a title, a text and JSON content; the 'shown' event asserted below gets
        // msgType 5 and data vid=42 from that JSON.
        assertTrue(XGPushManager.deliverNotification(mApp, 7, "New episode", "Episode 2 is out",
                "{\"msgType\":5,\"data\":\"vid=42\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New episode", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(mEvents.contains("shown New episode 5 vid=42"));

        // Sending the content intent acts as the user's tap; afterwards the notification is gone.
        shown.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mEvents.toString(), mEvents.contains("clicked 7"));
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void messagesGoToTypedAndAllListenersAndBadJsonFallsBackToTypeZero() {
        register();
        mService.addMessageListener(new Listener(1000), null);
        mService.addMessageListener(new Listener(PushMessageType.ALL.getValue()), null);
        // Traced: type 1000 reaches both listeners, the typed one as 'msg1000 1000 relogin' and
        // the all-types one, whose type prints as -1, as 'msg-1 1000 relogin'.
        XGPushManager.deliverMessage(mApp, 1, "", "{\"msgType\":1000,\"data\":\"relogin\"}", "");
        // Content that is not JSON falls back to type 0 with empty data, so only the all-types
        // listener records it, as 'msg-1 0 '.
        XGPushManager.deliverMessage(mApp, 2, "", "not json", "{broken");
        shadowOf(Looper.getMainLooper()).idle();
        // subList skips index 0, the registration event.
        assertEquals("[msg1000 1000 relogin, msg-1 1000 relogin, msg-1 0 ]", mEvents.subList(1, mEvents.size()).toString());
    }
}
