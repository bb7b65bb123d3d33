/*
 * Checks the WebSocketProxy that ProxyManager returns against a local OkHttp MockWebServer. The
 * first test answers with a plain 404 and captures the error code passed to onError. The second
 * delays the upgrade by 500 ms, closes the socket before it can open, and waits until the server
 * side sees the connection end. Callbacks arrive on other threads, so each test blocks on a
 * CountDownLatch for up to ten seconds and then shuts the server down.
 */
package com.tencent.submarine.business.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.WebSocketProxy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's socket that its server refuses reports the server's HTTP status to the game (through the app's
 * web-socket proxy, as the mini-game SDK finds it), not a bare network error.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniGameNetworkErrorCodeTest {
    @Test
    public void refusedSocketReportsTheHttpStatus() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 404 with no upgrade headers makes the socket handshake fail with that status.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        // onError runs on another thread, so the code is written into a one-slot array. countDown
        // before await makes the write visible after await returns.
        int[] code = {0};
        CountDownLatch failed = new CountDownLatch(1);
        ProxyManager.get(WebSocketProxy.class).connectSocket(1, server.url("/").toString().replace("http", "ws"),
                null, null, 5000, new WebSocketProxy.WebSocketListener() {
                    @Override
                    public void onOpen(int socketId, int status, Map<String, List<String>> headers) {
                    }

                    @Override
                    public void onMessage(int socketId, String text) {
                    }

                    @Override
                    public void onMessage(int socketId, byte[] data) {
                    }

                    @Override
                    public void onError(int socketId, int errorCode, String message) {
                        code[0] = errorCode;
                        failed.countDown();
                    }

                    @Override
                    public void onClose(int socketId, int status, String reason) {
                    }
                });
        // The latch must fall within ten seconds; otherwise onError never ran.
        assertTrue("no error", failed.await(10, TimeUnit.SECONDS));
        server.shutdown();
        // Read after the latch, so the listener's write is visible; the code must be the HTTP
        // status, 404.
        assertEquals(404, code[0]);
    }

    @Test
    public void socketClosedBeforeItOpensIsClosed() throws Exception {
        MockWebServer server = new MockWebServer();
        CountDownLatch ended = new CountDownLatch(1);
        // The 500 ms header delay holds the upgrade back, so the socket is still connecting when
        // closeSocket runs.
        server.enqueue(new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS)
                .withWebSocketUpgrade(new WebSocketListener() {
                    // Either a close or a failure on the server side means the connection ended;
                    // both count down the same latch.
                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        ended.countDown();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        ended.countDown();
                    }
                }));
        server.start();
        WebSocketProxy proxy = ProxyManager.get(WebSocketProxy.class);
        // No listener here; the test watches only the server side, with socket id 2.
        proxy.connectSocket(2, server.url("/").toString().replace("http", "ws"), null, null, 5000, null);
        // Closing id 2 while it is still connecting must return true.
        assertTrue(proxy.closeSocket(2, 1000, "bye"));
        assertTrue("socket left open", ended.await(10, TimeUnit.SECONDS));
        server.shutdown();
    }
}
