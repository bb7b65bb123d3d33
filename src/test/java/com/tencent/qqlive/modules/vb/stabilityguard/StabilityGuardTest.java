package com.tencent.qqlive.modules.vb.stabilityguard;

import static org.junit.Assert.assertEquals;

import com.tencent.tddiag.util.GuardUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stability guard: the app's woven executor calls go through the guard's thread crash fix; a task runs
 * once, and a pool that cannot start another thread is recorded instead of crashing the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StabilityGuardTest {
    @Test
    public void wovenExecuteRunsOnceAndSurvivesThreadExhaustion() {
        AtomicInteger runs = new AtomicInteger();
        Executor direct = Runnable::run;
        GuardUtil.INVOKEINTERFACE_com_tencent_tddiag_util_GuardUtil_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_execute(
                direct, runs::incrementAndGet);
        assertEquals(1, runs.get());

        Executor exhausted = runnable -> {
            throw new OutOfMemoryError("pthread_create (1040KB stack) failed: Try again");
        };
        GuardUtil.INVOKEINTERFACE_com_tencent_tddiag_util_GuardUtil_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ThreadWeaver_execute(
                exhausted, runs::incrementAndGet);
        assertEquals(1, runs.get());
    }
}
