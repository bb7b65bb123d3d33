/*
 * Fans activity results out to every listener registered through the ListenerMgr.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.content.Intent;

import com.tencent.qqlive.utils.ListenerMgr;

public class ActivityResultNotifier {
    private ListenerMgr<ActivityResultListener> listenerMgr = new ListenerMgr<>();

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Passes all three values unchanged to each listener without filtering by request code, so
        // each listener must check the code itself.
        listenerMgr.startNotify(listener -> listener.onRequestUploadResult(requestCode, resultCode, data));
    }

    public void registerUploadResultListener(ActivityResultListener listener) {
        listenerMgr.register(listener);
    }

    public void unregisterUploadResultListener(ActivityResultListener listener) {
        listenerMgr.unregister(listener);
    }

    /*
    * 从系统返回结果回调
    * */
    public interface ActivityResultListener {
        void onRequestUploadResult(final int requestCode, final int resultCode, final Intent data);
    }
}
