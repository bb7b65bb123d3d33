/*
 * A process-wide singleton keeps, for each activity, the play managers that want key events. It
 * replaces the activity window's callback with a wrapper that offers each key event to those
 * managers before the original callback gets it. addManager registers managers, hack installs the
 * wrapper once, and unHack restores the original callback and forgets the activity's managers.
 * Activities are weak keys, so a collected activity drops out of the map.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.Window;

import com.tencent.qqlive.modules.attachable.export.AttachPlayLog;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Routes an activity's key events to its play managers first, by wrapping the window callback.
 */
public class KeyHacker {
    private static final KeyHacker INSTANCE = new KeyHacker();

    /**
     * Each list keeps registration order, which is the order dispatch offers events in.
     */
    private final WeakHashMap<Activity, List<AttachPlayManager>> mManagers = new WeakHashMap<>();

    public static KeyHacker getInstance() {
        return INSTANCE;
    }

    public void addManager(Activity activity, AttachPlayManager manager) {
        if (activity == null) {
            return;
        }
        List<AttachPlayManager> managers = mManagers.get(activity);
        if (managers == null) {
            managers = new ArrayList<>();
            mManagers.put(activity, managers);
        }
        // A manager added twice is kept once, so it is never asked twice for the same event.
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    public void removeManager(Activity activity, AttachPlayManager manager) {
        List<AttachPlayManager> managers = activity == null ? null : mManagers.get(activity);
        if (managers != null) {
            managers.remove(manager);
        }
    }

    public void hack(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        // Checking for an existing KeyCallback makes repeated calls harmless, because otherwise
        // the wrapper would be wrapped again.
        if (window == null || window.getCallback() instanceof KeyCallback) {
            return;
        }
        window.setCallback(new KeyCallback(window.getCallback(), activity));
    }

    public void unHack(Activity activity) {
        Window window = activity == null ? null : activity.getWindow();
        if (window != null && window.getCallback() instanceof KeyCallback) {
            // The original callback is restored only when the wrapper is still on top. The
            // managers are forgotten either way, so a wrapper left in place then passes every
            // event straight through.
            window.setCallback(((KeyCallback) window.getCallback()).mOriginal);
        }
        mManagers.remove(activity);
    }

    boolean dispatch(Activity activity, KeyEvent event) {
        List<AttachPlayManager> managers = mManagers.get(activity);
        if (managers == null) {
            return false;
        }
        // Iterates a copy so a manager may add or remove managers inside its key handler. The
        // first manager that returns true ends the loop.
        for (AttachPlayManager manager : new ArrayList<>(managers)) {
            // Every action other than ACTION_DOWN goes to onKeyUp.
            boolean handled = event.getAction() == KeyEvent.ACTION_DOWN
                    ? manager.onKeyDown(event.getKeyCode(), event)
                    : manager.onKeyUp(event.getKeyCode(), event);
            if (handled) {
                AttachPlayLog.d("KeyHacker", "key consumed " + event.getKeyCode());
                return true;
            }
        }
        return false;
    }

    private static final class KeyCallback extends androidx.appcompat.view.WindowCallbackWrapper {
        final Window.Callback mOriginal;
        final Activity mActivity;

        KeyCallback(Window.Callback original, Activity activity) {
            super(original);
            mOriginal = original;
            mActivity = activity;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // When a manager consumes the event, the short-circuit means the original callback,
            // and so the activity, never sees it.
            return getInstance().dispatch(mActivity, event) || super.dispatchKeyEvent(event);
        }
    }
}
