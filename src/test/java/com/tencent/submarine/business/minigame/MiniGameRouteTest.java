/*
 * Routes MiniGame links through MiniGameManager.doAction and watches what the mini-game SDK
 * reports: running apps, the last scene and socket messages. The device ABI is changed by
 * overwriting Build.SUPPORTED_ABIS through reflection before each route. setUp stops every running
 * mini app, so each test starts with an empty list. Positive checks poll with MainLooperWait. The
 * negative check runs the looper for about ten seconds, since there is nothing to wait for.
 */
package com.tencent.submarine.business.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.host.MainLooperWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The MiniGame route opens a game through the mini-game SDK, after the login it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameRouteTest {
    /**
     * refer=2054 inside the game link is expected to come back as the SDK's last scene.
     */
    private static final String GAME = "https://game.example/play?appid=1&refer=2054";
    private CommonActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MiniSDK.stopAllMiniApp(app);
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    private static String route(String link) {
        // Uri.encode percent-encodes the whole game link, including its ?, & and =, so it travels
        // as the single link parameter of the route.
        return "submarine://com.tencent.submarine/MiniGame?link=" + Uri.encode(link);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(6000, "the game did not answer", done);
    }

    /** Lets the main looper run for a while, for a check that nothing happens. */
    private static void idleAWhile() throws InterruptedException {
        // 1000 looper passes with 10 ms sleeps, about ten seconds in all.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gameStartsAfterLoginOnlyOn64BitArmDevicesWithALink() throws Exception {
        // SUPPORTED_ABIS is a static field, so the value set here stays for later code in this
        // process until it is set again.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        MiniGameManager.getInstance().doAction(route(GAME), activity);
        await(() -> !MiniSDK.getRunningApps().isEmpty());

        // The route is expected to leave the user signed in on its way to starting the game.
        assertTrue(LoginServer.get().isLogin());
        assertEquals(1, MiniSDK.getRunningApps().size());
        assertEquals(GAME, MiniSDK.getRunningApps().get(0));
        // The scene is the refer value taken from the game link.
        assertEquals(2054, MiniSDK.getLastScene());

        MiniSDK.stopAllMiniApp(activity);
        // x86, 32-bit arm, and arm64 with no link parameter must each start nothing. All three are
        // checked together after one long idle.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"x86"});
        MiniGameManager.getInstance().doAction(route(GAME), activity);
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"armeabi-v7a"});
        MiniGameManager.getInstance().doAction(route(GAME), activity);
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        MiniGameManager.getInstance().doAction("submarine://com.tencent.submarine/MiniGame?refer=1", activity);
        idleAWhile();
        assertTrue(MiniSDK.getRunningApps().isEmpty());
    }

    @Test
    public void aStartedGameTalksThroughTheAppsWebSocketProxy() throws Exception {
        // Set to arm64 again, since the first test showed other ABIs start no game.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("hello");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Echoes whatever the game sends, prefixed with "echo ".
                webSocket.send("echo " + text);
            }
        }));
        server.start();
        // The socket URL rides as a query parameter of the game link, encoded once here and then
        // again when route wraps the whole link.
        String game = "https://game.example/play?appid=1&socket=" + Uri.encode(server.url("/").toString().replace("http", "ws"));
        MiniGameManager.getInstance().doAction(route(game), activity);
        // Two messages are needed: the server's greeting and the echo of the game's reply.
        await(() -> MiniSDK.getSocketMessages().size() >= 2);
        server.shutdown();

        // The game is expected to receive the greeting first, then the echo of the message it
        // sent, which is its own link.
        assertEquals(Arrays.asList("hello", "echo " + game), MiniSDK.getSocketMessages());
    }
}
