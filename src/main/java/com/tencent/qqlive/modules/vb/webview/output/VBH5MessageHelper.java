/*
 * Keeps the set of initialized page views and runs one script per published message in each of
 * them. publishH5Message builds the call once and hands it to every registered view's
 * evaluateScript.
 */
package com.tencent.qqlive.modules.vb.webview.output;

import com.tencent.qqlive.module.jsapi.api.H5Message;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Sends the app's messages to the pages of every live web view: each page's
 * window.__h5MessageCallback gets the message as JSON.
 */
public class VBH5MessageHelper {
    public static final String CALLBACK_FUNCTION = "window.__h5MessageCallback";

    /**
     * Weak keys let a view that is never unregistered drop out once it is unreachable.
     */
    private static final Set<VBH5BaseView> sViews = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    static void register(VBH5BaseView view) {
        sViews.add(view);
    }

    static void unregister(VBH5BaseView view) {
        sViews.remove(view);
    }

    public static void publishH5Message(H5Message message) {
        if (message == null) {
            return;
        }
        // The && guard skips the call in a page that has not defined the callback.
        String script = "javascript:" + CALLBACK_FUNCTION + " && " + CALLBACK_FUNCTION + "(" + message.toJson() + ");";
        VBH5BaseView[] views;
        // Copied under the set's lock, since iterating a synchronized set needs it. The scripts
        // then run outside the lock.
        synchronized (sViews) {
            views = sViews.toArray(new VBH5BaseView[0]);
        }
        for (VBH5BaseView view : views) {
            view.evaluateScript(script);
        }
    }
}
