package com.tencent.qqmini.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.WebSocketProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the mini-game host SDK (a whole game runtime, not served): it keeps which games were
 * started (by their link and scene) and whether the runtime was preloaded; stopping ends them all.
 * No game code runs; a game whose link names a "socket" (a ws:// URL) opens it through the host's
 * WebSocketProxy and sends its link there, as a game's first message; what the socket answers is kept.
 */
public class MiniSDK {
    private static final String TAG = "MiniSDK";
    private static final List<String> sRunningApps = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean sPreloaded;
    private static volatile int sLastScene;
    private static final List<String> sSocketMessages = Collections.synchronizedList(new ArrayList<>());
    private static int sNextSocketId;

    public static void startMiniApp(Activity activity, String link, int linkType, int scene) {
        if (activity == null || link == null || link.isEmpty()) {
            Log.e(TAG, "startMiniApp: no activity or link");
            return;
        }
        sLastScene = scene;
        sRunningApps.add(link);
        Log.i(TAG, "startMiniApp " + link + " scene " + scene);
        String socket = Uri.parse(link).getQueryParameter("socket");
        WebSocketProxy proxy = socket == null ? null : ProxyManager.get(WebSocketProxy.class);
        if (proxy != null) {
            proxy.connectSocket(++sNextSocketId, socket, null, null, 5000, new GameSocket(proxy, link));
        }
    }

    /** What the games' sockets answered, in order. */
    public static List<String> getSocketMessages() {
        synchronized (sSocketMessages) {
            return new ArrayList<>(sSocketMessages);
        }
    }

    private static final class GameSocket implements WebSocketProxy.WebSocketListener {
        private final WebSocketProxy proxy;
        private final String link;

        GameSocket(WebSocketProxy proxy, String link) {
            this.proxy = proxy;
            this.link = link;
        }

        @Override
        public void onOpen(int socketId, int code, Map<String, List<String>> headers) {
            proxy.send(socketId, link);
        }

        @Override
        public void onMessage(int socketId, String text) {
            sSocketMessages.add(text);
        }

        @Override
        public void onMessage(int socketId, byte[] data) {
            sSocketMessages.add(new String(data));
        }

        @Override
        public void onError(int socketId, int code, String message) {
            Log.e(TAG, "socket " + socketId + " error " + code + " " + message);
        }

        @Override
        public void onClose(int socketId, int code, String reason) {
            Log.i(TAG, "socket " + socketId + " closed " + code);
        }
    }

    public static void preloadMiniApp(Context context) {
        sPreloaded = true;
    }

    public static void stopAllMiniApp(Context context) {
        sRunningApps.clear();
        sSocketMessages.clear();
    }

    public static List<String> getRunningApps() {
        synchronized (sRunningApps) {
            return new ArrayList<>(sRunningApps);
        }
    }

    public static boolean isPreloaded() {
        return sPreloaded;
    }

    public static int getLastScene() {
        return sLastScene;
    }
}
