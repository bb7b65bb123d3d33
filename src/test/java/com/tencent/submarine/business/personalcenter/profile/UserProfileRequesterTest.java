package com.tencent.submarine.business.personalcenter.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.submarine.business.config.main.BusinessConfigKV;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.Part1Kinds;

/**
 * The user's profile request: its answer reaches the callback (coins) and caches the invite code;
 * an answer to an earlier request of the same requester is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileRequesterTest {
    private final AtomicInteger coins = new AtomicInteger(-1);
    private final AtomicInteger answers = new AtomicInteger();

    @Before
    public void setUp() {
        BackendServer.start();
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

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.get() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void profileGivesCoinsAndCachesInviteCode() throws InterruptedException {
        requester().sendRequest();
        waitFor(1);
        assertEquals(1, answers.get());
        assertEquals(true, coins.get() > 0);
        assertEquals(Part1Kinds.INVITE_CODE, BusinessConfigKV.KV_SHARE_INVITER_CODE.get());
    }

    @Test
    public void onlyTheLastRequestIsAnswered() throws InterruptedException {
        UserProfileRequester<?> requester = requester();
        requester.sendRequest();
        requester.sendRequest();
        waitFor(2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.get());
    }
}
