package com.tencent.qqlive.module.videoreport.inject.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the data-report SDK's alert-dialog base (not served): a plain AlertDialog; the SDK's page
 * tracking is left out.
 */
public class ReportAlertDialog extends AlertDialog {

    public ReportAlertDialog(Context context) {
        super(context);
    }

    public ReportAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ReportAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
