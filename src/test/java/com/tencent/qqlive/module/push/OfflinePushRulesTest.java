/*
 * Feeds push messages into PushStateCallBackMgr.onReceiveMsg and observes the outcome through the
 * callbacks installed on PushConfig and through Robolectric's shadow NotificationManager. setUp
 * installs a report listener that records event ids and a message receiver that records "seq
 * content" and returns null. Tests that need a notification replace the receiver with one that
 * returns a PushMsgItem. The tests cover duplicate sequences within the last ten, push turned off
 * by the extra-info callback, and the flags of a shown notification.
 */
package com.tencent.qqlive.module.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tencent.qqlive.module.push.bean.PushContentMsg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules offline push rests on: each message sequence is handled once, and push switched off shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushRulesTest {
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        PushConfig.setExtraInfoCallback(null);
        PushConfig.setReportListener((eventId, params) -> mEvents.add(eventId));
        // Returning null gives the module no PushMsgItem to show, so in this default setup
        // messages are only recorded.
        PushConfig.setMsgReceiver((seqId, msg) -> {
            mReceived.add(seqId + " " + msg);
            return null;
        });
    }

    @After
    public void tearDown() {
        // the module keeps its shown notifications (and its event receiver) per process: cancel what was shown
        int id = NotificationUtils.getLastNotifyIdOnShow();
        // Integer.MIN_VALUE is treated here as no id to cancel.
        if (id != Integer.MIN_VALUE) {
            NotificationUtils.cancelNotification(mApp, id);
        }
        PushConfig.setExtraInfoCallback(null);
    }

    /**
     * The news sequence set here is the value that repeats are judged by.
     */
    private void receive(int seq, String content) {
        PushContentMsg msg = new PushContentMsg();
        msg.setNewsSeq(seq);
        msg.setMsgContent(content);
        PushStateCallBackMgr.onReceiveMsg(mApp, msg);
    }

    @Test
    public void aSequenceIsHandledOnceWhileAmongTheLastTen() {
        // Worked trace: 1001 twice records once; 1002 to 1011 are ten more, for 11 in all; 1001 is
        // then outside the last ten, so it is handled again as the 12th, at index 11.
        receive(1001, "{\"t\":\"a\"}");
        receive(1001, "{\"t\":\"a\"}");
        assertEquals(1, mReceived.size());
        for (int seq = 1002; seq <= 1011; seq++) {
            receive(seq, "{\"t\":\"b\"}");
        }
        receive(1001, "{\"t\":\"a\"}");
        assertEquals(12, mReceived.size());
        assertEquals("1001 {\"t\":\"a\"}", mReceived.get(11));
    }

    @Test
    public void pushSwitchedOffShowsNoNotification() {
        // A CMD_SELF item titled with the raw message content, so a received message leads to a
        // notification unless push is disallowed.
        PushConfig.setMsgReceiver((seqId, msg) -> {
            PushMsgItem item = new PushMsgItem();
            item.cmd = PushMsgItem.CMD_SELF;
            item.title = msg;
            return item;
        });
        // Disallows both push and operational push; the message must show nothing and report
        // EVENT_APP_NOT_ALLOW_PUSH.
        PushConfig.setExtraInfoCallback(new ExtraInfoCallback() {
            @Override
            public String getOmgId() {
                return "";
            }

            @Override
            public boolean isAllowPush() {
                return false;
            }

            @Override
            public boolean isAllowOperatePush() {
                return false;
            }

            @Override
            public int getNotificationSmallIcon() {
                return 0;
            }
        });
        receive(2001, "{\"t\":\"off\"}");
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
        assertTrue(mEvents.contains(PushReport.EVENT_APP_NOT_ALLOW_PUSH));

        // With the callback cleared, the next message does show, as one notification in the shadow
        // manager.
        PushConfig.setExtraInfoCallback(null);
        receive(2002, "{\"t\":\"on\"}");
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void aShownNotificationShowsOnTheLockScreenAndGoesWhenTapped() {
        PushConfig.setMsgReceiver((seqId, msg) -> {
            PushMsgItem item = new PushMsgItem();
            item.cmd = PushMsgItem.CMD_SELF;
            item.title = msg;
            return item;
        });
        receive(3001, "{\"t\":\"tap\"}");
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Auto-cancel is what makes a tap remove the notification; the channel's lock-screen
        // visibility must be private.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.VISIBILITY_PRIVATE,
                manager.getNotificationChannel(shown.getChannelId()).getLockscreenVisibility());
    }
}
