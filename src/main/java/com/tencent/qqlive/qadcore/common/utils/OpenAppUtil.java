package com.tencent.qqlive.qadcore.common.utils;

/**
 * Opening an app from an ad.
 */
public class OpenAppUtil {
    /**
     * Told whether the user confirmed or cancelled the dialog asked before opening.
     */
    public interface OpenAppWithDialogListener {
        void onOpenConfirm();

        void onOpenCancel();
    }
}
