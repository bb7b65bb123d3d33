/*
 * Registers a pb interceptor that catches the business-data unpacking of each
 * SubmarineUserProfileRequest answer. It records the thread carrying that answer by sequence
 * number and blocks it on the sent latch until the test holds its request ids. The callback adds 1
 * per success and 100 per failure, so a single total shows both outcomes. After releasing the
 * latch, one test waits for the answer; the other waits until no carrier thread is still inside
 * VBPBSender before counting.
 */
package com.tencent.submarine.business.personalcenter.profile;

import static org.junit.Assert.assertEquals;

import com.squareup.wire.Message;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBPackageInterceptor;
import com.tencent.qqlive.modules.vb.pb.impl.VBPBSender;
import com.tencent.qqlive.modules.vb.teenguardian.adapter.pb.model.VBPBServiceWrapper;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineUserProfileRequest;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.host.MainLooperWait;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.CoreKinds;

/**
 * The user's profile request: its answer reaches the callback (coins) and caches the invite code;
 * an answer to an earlier request of the same requester is dropped. The requester keeps a request's id once the
 * send returns; the stand-in on loopback can answer before that, which no network does: its answers are held
 * until the requests are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileRequesterTest {
    /**
     * Starts at -1, so coins > 0 proves onSuccess ran with a positive amount.
     */
    private final AtomicInteger coins = new AtomicInteger(-1);
    /**
     * A total of 1 means one success and no failure; one of each would give 101.
     */
    private final AtomicInteger answers = new AtomicInteger();
    /**
     * A single countDown releases every held answer. tearDown counts it down too, so a test that
     * fails early leaves no carrier blocked for 60 s.
     */
    private final CountDownLatch sent = new CountDownLatch(1);
    /** The threads that bring the profile answers in, by request id. */
    private final Map<Integer, Thread> carriers = new ConcurrentHashMap<>();
    private final IVBPBPackageInterceptor holdAnswers = new IVBPBPackageInterceptor() {
        @Override
        public byte[] onUnpackageBusiData(byte[] busiBytes, int seqNum, String busId, Message request) {
            if (request instanceof SubmarineUserProfileRequest) {
                // Keyed by the sequence number, which the tests compare with the id that
                // sendRequest returns.
                carriers.put(seqNum, Thread.currentThread());
                try {
                    // Holds the answer for at most 60 s; if interrupted, the interrupt flag is
                    // restored and the answer goes on.
                    sent.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The bytes pass unchanged: the interceptor only delays them.
            return busiBytes;
        }

        // The remaining hooks return their bytes untouched.
        @Override
        public byte[] onPackagePBFrameData(byte[] encodeBytes, int seqNum, String busId, Message request) {
            return encodeBytes;
        }

        @Override
        public byte[] onPackageBusiData(byte[] busiBytes, int seqNum, String busId, Message request) {
            return busiBytes;
        }

        @Override
        public byte[] onUnpackagePBFrameData(byte[] responseBytes, int seqNum, String busId, Message request) {
            return responseBytes;
        }

        @Override
        public byte[] onUnpackageQmfFrameData(byte[] qmfBytes, int seqNum, String busId, Message request) {
            return qmfBytes;
        }

        @Override
        public byte[] onPackageQmfFrameData(byte[] qmfBytes, int seqNum, String busId, Message request) {
            return qmfBytes;
        }
    };

    @Before
    public void setUp() {
        BackendServer.start();
        // Registered on the shared wrapper for each test and removed again in tearDown.
        VBPBServiceWrapper.getInstance().registInterceptor(holdAnswers);
    }

    @After
    public void tearDown() {
        // Held answers are released before the interceptor is removed.
        sent.countDown();
        VBPBServiceWrapper.getInstance().unregistInterceptor(holdAnswers);
    }

    /** Whether the request's answer has not come or is still being handed on (inside the pb sender). */
    private boolean handing(int requestId) {
        // No thread yet means the answer has not been unpacked, so it still counts as pending.
        Thread thread = carriers.get(requestId);
        if (thread == null) {
            return true;
        }
        // While any frame of the carrier belongs to VBPBSender, the answer is still being handed
        // on; once none does, the callback has run or the answer was dropped.
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith(VBPBSender.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private UserProfileRequester<?> requester() {
        UserProfileRequester<?> requester = new UserProfileRequester<>();
        requester.setOnProfileCallback(new UserProfileRequester.OnProfileCallback() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                coins.set(userProfile.getCoinAmount());
                answers.incrementAndGet();
            }

            @Override
            public void onFailure() {
                answers.addAndGet(100);
            }
        });
        return requester;
    }

    @Test
    public void profileGivesCoinsAndCachesInviteCode() throws InterruptedException {
        // The latch is released only after sendRequest returns, so the requester already knows the
        // request id when its answer is let through.
        requester().sendRequest();
        sent.countDown();
        MainLooperWait.await(3000, "no answer", () -> answers.get() >= 1);
        assertEquals(1, answers.get());
        assertEquals(true, coins.get() > 0);
        // The invite code from the answer must now sit in the shared config store.
        assertEquals(CoreKinds.INVITE_CODE, BusinessConfigKV.KV_SHARE_INVITER_CODE.get());
    }

    @Test
    public void onlyTheLastRequestIsAnswered() throws InterruptedException {
        UserProfileRequester<?> requester = requester();
        // Both requests are sent before any answer is released. The first answer is dropped and
        // the second delivered, so the count should be 1.
        int first = requester.sendRequest();
        int second = requester.sendRequest();
        sent.countDown();
        // Waiting on both carriers instead of answers >= 1 matters: the count reaches 1 before a
        // late answer would have been handled, and a wrongly delivered one would make it 2.
        MainLooperWait.await(3000, "answers not handed on", () -> !handing(first) && !handing(second));
        assertEquals(1, answers.get());
    }
}
