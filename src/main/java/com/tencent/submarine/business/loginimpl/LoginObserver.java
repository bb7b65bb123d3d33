/*
 * A single observable for the whole process that records whether the login dialog is up and calls
 * each registered listener on every change. Notifying loops over a copy of the listener list, so a
 * listener that registers or unregisters inside its callback does not change the loop in progress.
 */
package com.tencent.submarine.business.loginimpl;

import com.tencent.submarine.basic.injector.struct.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the login dialog shows and goes away.
 */
public class LoginObserver extends Observable<LoginObserver.LoginDialogListener> {
    private static final LoginObserver sInstance = new LoginObserver();
    /**
     * volatile, so a read on another thread sees the latest value.
     */
    private volatile boolean mDialogShowing;

    public interface LoginDialogListener {
        void onLoginDialogShow();

        void onLoginDialogDismiss();
    }

    public static LoginObserver getInstance() {
        return sInstance;
    }

    private LoginObserver() {
    }

    public boolean isDialogShowing() {
        return mDialogShowing;
    }

    public void notifyDialogShow() {
        // The flag is set before the callbacks, so listeners that call isDialogShowing see the new
        // state.
        mDialogShowing = true;
        for (LoginDialogListener listener : snapshot()) {
            listener.onLoginDialogShow();
        }
    }

    public void notifyDialogDismiss() {
        mDialogShowing = false;
        for (LoginDialogListener listener : snapshot()) {
            listener.onLoginDialogDismiss();
        }
    }

    private List<LoginDialogListener> snapshot() {
        return new ArrayList<>(getObservers());
    }
}
