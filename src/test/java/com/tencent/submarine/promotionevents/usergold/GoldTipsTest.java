/*
 * Checks GoldCoinVC's immediate tips through listeners that log each show and hide into one list.
 * The final assertion fixes the exact order: a gives way to b, b goes after the default duration,
 * and c is removed by its id.
 */
package com.tencent.submarine.promotionevents.usergold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.submarine.promotionevents.manager.GoldTipsQueueManager;
import com.tencent.submarine.promotionevents.manager.entity.GoldTips;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Guards the gold tips: a tip shown at once makes the showing one give way, a tip goes after its
 * duration, and the tip of a rewarded task is taken down.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldTipsTest {
    /**
     * JUnit makes a new instance for each test, so this log starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    private GoldTipsStateListener record(String id) {
        // The callbacks return kotlin.Unit because they are Kotlin function types; the third
        // callback is not recorded.
        return new DefaultGoldTipsStateListener(() -> {
            events.add("show " + id);
            return kotlin.Unit.INSTANCE;
        }, () -> {
            events.add("hide " + id);
            return kotlin.Unit.INSTANCE;
        }, () -> kotlin.Unit.INSTANCE);
    }

    @Test
    public void immediateTipTakesOverThenGoesAfterItsDurationAndRewardedTipIsRemoved() {
        GoldCoinVC.getInstance().showImmediateTips(new GoldTips.Builder().id("a").amount(10).build(), record("a"));
        // Showing b at once hides a before b shows, so "hide a" comes ahead of "show b".
        GoldCoinVC.getInstance().showImmediateTips(new GoldTips.Builder().id("b").amount(20).build(), record("b"));
        // Idling exactly the default duration lets b's timeout fire and hide it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GoldTips.DEFAULT_DURATION));
        GoldCoinVC.getInstance().showImmediateTips(new GoldTips.Builder().id("c").build(), record("c"));
        // Removing by id hides c without waiting for its duration. c was built without an amount.
        GoldTipsQueueManager.getInstance().removeTips("c");
        assertEquals(List.of("show a", "hide a", "show b", "hide b", "show c", "hide c"), events);
    }
}
