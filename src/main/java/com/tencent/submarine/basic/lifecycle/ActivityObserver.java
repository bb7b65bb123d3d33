/*
 * A single shared instance that passes each activity lifecycle event to every registered
 * LifeCycle. CommonLifeCycle calls notify with one of the EVENT codes and the activity.
 */
package com.tencent.submarine.basic.lifecycle;

import android.app.Activity;

import com.tencent.submarine.basic.injector.struct.Observable;

/**
 * Tells its observers of each activity's lifecycle events.
 */
public class ActivityObserver extends Observable<ActivityObserver.LifeCycle> {
    /**
     * These are package-private codes that notify switches on. Any value outside 0 to 4 dispatches
     * as a destroy.
     */
    static final int EVENT_CREATE = 0;
    static final int EVENT_START = 1;
    static final int EVENT_RESUME = 2;
    static final int EVENT_PAUSE = 3;
    static final int EVENT_STOP = 4;
    static final int EVENT_DESTROY = 5;

    private static final ActivityObserver INSTANCE = new ActivityObserver();

    public static ActivityObserver getInstance() {
        return INSTANCE;
    }

    /**
     * It is a class with empty methods, not an interface, so an observer overrides only the events
     * it needs.
     */
    public static class LifeCycle {
        public void onCreate(Activity activity) {
        }

        public void onStart(Activity activity) {
        }

        public void onResume(Activity activity) {
        }

        public void onPause(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }
    }

    /**
     * It walks a copy of the observer list, so an observer may unregister itself inside its
     * callback without disturbing the loop. Observers are called in registration order.
     */
    void notify(int event, Activity activity) {
        for (LifeCycle observer : getObservers()) {
            switch (event) {
                case EVENT_CREATE:
                    observer.onCreate(activity);
                    break;
                case EVENT_START:
                    observer.onStart(activity);
                    break;
                case EVENT_RESUME:
                    observer.onResume(activity);
                    break;
                case EVENT_PAUSE:
                    observer.onPause(activity);
                    break;
                case EVENT_STOP:
                    observer.onStop(activity);
                    break;
                default:
                    observer.onDestroy(activity);
                    break;
            }
        }
    }
}
