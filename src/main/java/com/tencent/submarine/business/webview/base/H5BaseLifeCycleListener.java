/*
 * Default handler for H5BaseView page events, which subclasses extend. Most callbacks only log.
 * onOverrideUrl loads the requested URL back into the same view, and onStartSchema hands a non-web
 * scheme to the system with an ACTION_VIEW intent unless interceptSchemaJump claims it first.
 */
package com.tencent.submarine.business.webview.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.webview.webclient.callback.WebViewClientPageResult;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.log.QQLiveLog;

public class H5BaseLifeCycleListener implements H5BaseView.IH5LifeCycleListener {

    private static final String TAG = H5BaseLifeCycleListener.class.getSimpleName();
    private Context context;
    private H5BaseView h5BaseView;

    public H5BaseLifeCycleListener(@NonNull H5BaseView h5BaseView, @NonNull Context context) {
        this.h5BaseView = h5BaseView;
        this.context = context;
    }

    @Override
    public void onPageRetry(Message msg) {
        QQLiveLog.i(TAG, "onPageRetry");
    }

    @Override
    public void onReceiveError(WebViewClientPageResult webAppPageResult) {
        QQLiveLog.i(TAG, "onReceiveError");
    }

    @Override
    public void onReceiveTitle(Message msg) {
        QQLiveLog.i(TAG, "onReceiveTitle");
    }

    @Override
    public void onPageLoadProgress(Message msg) {
        QQLiveLog.i(TAG, "onPageLoadProgress");
    }

    @Override
    public void onPageStarted(Message msg) {
        QQLiveLog.i(TAG, "onPageStarted");
    }

    @Override
    public void onPageFinished(WebViewClientPageResult webAppPageResult) {
        QQLiveLog.i(TAG, "onPageFinished");
    }

    @Override
    public void onOverrideUrl(Message msg) {
        String webUrl = (String) msg.obj;
        QQLiveLog.i(TAG, "onOverrideUrl webUrl = " + webUrl);
        // Empty URLs are ignored, and load failures are printed rather than thrown back to the
        // caller.
        if (!Utils.isEmpty(webUrl)) {
            try {
                this.h5BaseView.loadUrl(webUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartSchema(Message msg) {
        QQLiveLog.i(TAG, "onStartSchema " + msg.obj);

        // Subclasses return true here to keep the jump inside the app; the base version always
        // declines.
        if (interceptSchemaJump(msg)) {
            return;
        }

        try {
            Uri uri = Uri.parse((String) msg.obj);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the launch work even when the stored context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            // A failed launch, such as one with no app registered for the scheme, is only logged.
            QQLiveLog.e(TAG, e.getMessage());
        }
    }

    protected boolean interceptSchemaJump(Message msg) {
        QQLiveLog.i(TAG, "interceptSchemaJump");
        return false;
    }
}
