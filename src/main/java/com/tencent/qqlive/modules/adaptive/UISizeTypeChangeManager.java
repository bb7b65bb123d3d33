/*
 * Singleton that remembers the last size class of each registered Context. When
 * onConfigurationChanged sees a new size class, it calls every listener registered with that same
 * Context. Both maps have weak keys, so a listener drops out once nothing else holds it, and
 * callers must keep their own reference to it. All public methods synchronize on the instance, so
 * listener callbacks run while the lock is held.
 */
package com.tencent.qqlive.modules.adaptive;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells listeners when the size class of their context's window changes (call onConfigurationChanged
 * with the context whose configuration changed). Listeners are held weakly.
 */
public final class UISizeTypeChangeManager {
    public interface IUISizeTypeChangeListener {
        void onUISizeTypeChange(UISizeType curUISizeType);
    }

    /** A listener that is also told whether the change is animated. */
    public interface IUISizeTypeChangeListener2 extends IUISizeTypeChangeListener {
        void onUISizeTypeChange(UISizeType curUISizeType, boolean isAnim);
    }

    private static final UISizeTypeChangeManager INSTANCE = new UISizeTypeChangeManager();
    /**
     * Maps each listener to its Context; an anonymous listener held nowhere else can be collected
     * and then stops receiving calls.
     */
    private final Map<IUISizeTypeChangeListener, Context> mListeners = new WeakHashMap<>();
    private final Map<Context, UISizeType> mLastTypes = new WeakHashMap<>();

    public static UISizeTypeChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, IUISizeTypeChangeListener listener) {
        if (context != null && listener != null) {
            mListeners.put(listener, context);
            // Records the current type so that the first configuration change is compared against
            // it.
            mLastTypes.put(context, AdaptiveUI.getCurUISizeType(context));
        }
    }

    public synchronized void unregister(Context context, IUISizeTypeChangeListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public synchronized void onConfigurationChanged(Context context) {
        UISizeType type = AdaptiveUI.getCurUISizeType(context);
        // put returns the previous type, so an unchanged type ends the call here. For a Context
        // that was never registered, the previous value is null, so the loop still runs but
        // matches no listener.
        if (type == mLastTypes.put(context, type)) {
            return;
        }
        for (Map.Entry<IUISizeTypeChangeListener, Context> entry : mListeners.entrySet()) {
            // Compares by identity: only listeners registered with this exact Context object are
            // told.
            if (entry.getValue() == context) {
                // Listeners of the second kind get the two-argument call with isAnim false; all
                // others get the one-argument call.
                if (entry.getKey() instanceof IUISizeTypeChangeListener2) {
                    ((IUISizeTypeChangeListener2) entry.getKey()).onUISizeTypeChange(type, false);
                } else {
                    entry.getKey().onUISizeTypeChange(type);
                }
            }
        }
    }
}
