/*
 * Process-wide registry that passes each WeChat answer to every registered handler, in the order
 * they were added, with the same response, activity and intent.
 */
package com.tencent.submarine.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands WeChat's answers, which arrive at WXEntryActivity, to the registered handlers (login,
 * share, ...).
 */
public class WXEntryHandlerManager {
    private static final WXEntryHandlerManager sInstance = new WXEntryHandlerManager();
    /**
     * Copy-on-write, so a handler may add or remove handlers inside onResp; the running dispatch
     * keeps iterating the snapshot it started with.
     */
    private final List<Handler> mHandlers = new CopyOnWriteArrayList<>();

    public interface Handler {
        void onResp(BaseResp resp, Activity activity, Intent intent);
    }

    public static WXEntryHandlerManager get() {
        return sInstance;
    }

    private WXEntryHandlerManager() {
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            // Duplicates are not filtered, so a handler added twice is called twice per dispatch.
            mHandlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    public void dispatch(BaseResp resp, Activity activity, Intent intent) {
        for (Handler handler : mHandlers) {
            handler.onResp(resp, activity, intent);
        }
    }
}
