/*
 * Stand-in for the carrier free-data (free flow) service, which this build does not carry: it
 * keeps the registered listeners; no carrier ever reports a free-data plan, so none is called.
 */
package com.tencent.submarine.carrier.carrierimpl;

import java.util.concurrent.CopyOnWriteArrayList;

public class FreeFlowController {
    private static final FreeFlowController INSTANCE = new FreeFlowController();

    private final CopyOnWriteArrayList<IFreeFlowChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public interface IFreeFlowChangeListener {
        void onFreeFlowChanged(Object userPhoneInfo, boolean showDialogNow);
    }

    public static FreeFlowController getInstance() {
        return INSTANCE;
    }

    public void register(IFreeFlowChangeListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }
}
