package com.tencent.submarine.basic.crash;

import com.tencent.submarine.basic.injector.struct.Observable;

import java.util.List;

/**
 * Tells the registered listeners of a crash that the crash report has caught, before the process
 * goes down.
 */
public class CrashObserver extends Observable<CrashObserver.ICrashListener> {
    private static final CrashObserver INSTANCE = new CrashObserver();

    public interface ICrashListener {
        void onCrash(Thread thread, Throwable throwable);
    }

    public static CrashObserver getInstance() {
        return INSTANCE;
    }

    void notifyCrash(Thread thread, Throwable throwable) {
        List<ICrashListener> listeners = getObservers();
        for (ICrashListener listener : listeners) {
            listener.onCrash(thread, throwable);
        }
    }
}
