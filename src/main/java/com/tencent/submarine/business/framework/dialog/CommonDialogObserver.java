/*
 * Process-wide hub for dialog show and dismiss events. CommonDialog posts to the single static
 * DialogObserver, which calls each registered Callback.
 */
package com.tencent.submarine.business.framework.dialog;

import com.tencent.submarine.basic.injector.struct.Observable;

import java.util.List;

public class CommonDialogObserver {

    private static DialogObserver sObservable = new DialogObserver();

    public static class DialogObserver extends Observable<Callback> {

        static final int EVENT_DIALOG_SHOW = 0;
        static final int EVENT_DIALOG_DISMISS = 1;

        /**
         * Walks the observer list from its end back to its start. An unknown event value calls no
         * one.
         */
        public void notifyChanged(CommonDialog dialog, int event) {
            List<Callback> observers = getObservers();
            switch (event) {
                case EVENT_DIALOG_SHOW:
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        observers.get(i).onShow(dialog);
                    }
                    break;
                case EVENT_DIALOG_DISMISS:
                    for (int i = observers.size() - 1; i >= 0; i--) {
                        observers.get(i).onDismiss(dialog);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both methods are empty, so a subscriber overrides only the event it needs.
     */
    public static class Callback {
        public void onShow(CommonDialog dialog) { }

        public void onDismiss(CommonDialog dialog) { }
    }

    public static DialogObserver getObservable() {
        return sObservable;
    }
}
