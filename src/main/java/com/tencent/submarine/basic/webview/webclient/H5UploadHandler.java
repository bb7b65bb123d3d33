/*
 * Connects a page's file input to the system picker, one request at a time. openFileChooser keeps
 * the page's callback and starts the picker. The host must pass results for REQUEST_CODE to
 * onResult, which delivers the chosen URIs and forgets the callback.
 */
package com.tencent.submarine.basic.webview.webclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets web pages pick files: opens the system picker for a file input and hands the result back
 * to the page (request code 60001 in the host's onActivityResult).
 */
public class H5UploadHandler {
    public static final int REQUEST_CODE = 60001;

    private final Activity mActivity;
    /**
     * The callback of the request still waiting for a result, or null when none is waiting.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public H5UploadHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean openFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        if (mActivity == null) {
            return false;
        }
        if (mFilePathCallback != null) {
            // An older request that was never answered gets null, so that page is not left
            // waiting.
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        // Without parameters, the picker asks for content of any type.
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE);
            return true;
        } catch (Exception e) {
            // If the picker could not start, nothing is pending and false tells the caller that no
            // chooser opened.
            mFilePathCallback = null;
            return false;
        }
    }

    public void onResult(int resultCode, Intent intent) {
        if (mFilePathCallback == null) {
            return;
        }
        // A cancelled pick results in null being sent to the page.
        Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }
}
