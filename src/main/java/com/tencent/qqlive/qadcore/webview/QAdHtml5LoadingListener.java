package com.tencent.qqlive.qadcore.webview;

import android.os.Message;

import com.tencent.qqlive.modules.vb.webview.output.listenner.IVBHtml5LoadingListener;

/**
 * The web view's loading listener with every event ignored, for users that take only some; no
 * link is taken.
 */
public abstract class QAdHtml5LoadingListener implements IVBHtml5LoadingListener {
    @Override
    public void onPageStarted(Message msg) {
    }

    @Override
    public void onPageFinished(Message msg, boolean isError) {
    }

    @Override
    public void onPageLoadProgress(Message msg) {
    }

    @Override
    public void onReceiveTitle(Message msg) {
    }

    @Override
    public void onReceiveError(Message msg) {
    }

    @Override
    public void onReceivedHttpError(Message msg) {
    }

    @Override
    public void onPageRetry(Message msg) {
    }

    @Override
    public boolean onOverrideWebUrl(Message msg) {
        return false;
    }

    @Override
    public boolean onStartSpecialWebUrl(Message msg) {
        return false;
    }
}
