package com.tencent.qqlive.qadsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.qqlive.qadsplash.template.QAdHotSplashActivity;
import com.tencent.qqlive.qadsplash.view.QADSplashAdView;
import com.tencent.qqlive.utils.AppSwitchObserver;
import com.tencent.submarine.init.task.main.QAdInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * Hot-start splash: when the app comes back after staying in the background longer than the hot
 * launch interval, the hot splash screen opens, shows the day's hot first-play order (a video, its
 * material downloaded and MD5-checked) and finishes when the splash closes; a short stay in the
 * background opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStartSplashAdTest {
    private static final long WAIT_MS = 30000;
    private static final AppSwitchObserver.IFrontBackgroundSwitchListener NO_OP =
            new AppSwitchObserver.IFrontBackgroundSwitchListener() {
                @Override
                public void onSwitchFront() {
                }

                @Override
                public void onSwitchBackground() {
                }
            };

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Robolectric gives each test a new Application while statics stay: hook the app switch
        // observer to this test's Application again.
        java.lang.reflect.Field installed = AppSwitchObserver.class.getDeclaredField("sInstalled");
        installed.setAccessible(true);
        installed.set(null, false);
        java.lang.reflect.Field started = AppSwitchObserver.class.getDeclaredField("sStartedCount");
        started.setAccessible(true);
        started.set(null, 0);
        new QAdInitTask().execute();
        AppSwitchObserver.register(NO_OP);
        waitUntil(() -> {
            if (SplashAdPreloadModel.getInstance().getPreloadResponse() == null) {
                return false;
            }
            for (SplashAdOrderInfo order : OrderUtils.getAllTodayHotStartOrders(
                    OrderUtils.getTodayIndex(QADUtil.getTodayDate()))) {
                if (!OrderUtils.orderResourceReady(order)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void backFromLongBackgroundOpensHotSplashThatFinishesOnSkip() throws Exception {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        home.start().resume();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(QAdHotSplashActivity.class.getName(), intent.getComponent().getClassName());

        QAdHotSplashActivity hot = Robolectric.buildActivity(QAdHotSplashActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) hot.findViewById(android.R.id.content);
        waitUntil(() -> findSplash(root) != null);
        QADSplashAdView splash = findSplash(root);
        SplashAdOrderInfo order = splash.getOrderHolder().originOrder;
        assertEquals(QADUtil.getTodayDate() + "_video", OrderUtils.getUoid(order));
        assertTrue(splash.getChildAt(0) instanceof VideoView);
        assertTrue(QADImageManager.get().validateUrl(OrderUtils.getVideoUrl(order)));
        assertFalse(hot.isFinishing());

        findSkip(splash).performClick();
        waitUntil(hot::isFinishing);
    }

    @Test
    public void shortBackgroundStayOpensNoHotSplash() {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        home.start().resume();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static QADSplashAdView findSplash(View view) {
        if (view instanceof QADSplashAdView) {
            return (QADSplashAdView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                QADSplashAdView found = findSplash(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findSkip(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().startsWith("跳过")) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no skip button");
    }

    private static void waitUntil(MainLooperWait.Condition condition) throws Exception {
        MainLooperWait.until(WAIT_MS, condition);
    }
}
