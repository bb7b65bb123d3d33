/*
 * Drives QR code login for a scan view. getQrCode asks LoginAdapter for a code with a fresh
 * WXQrCodeListener and arms a 12-second timeout. When the code arrives, the bitmap is shown, the
 * timeout is cancelled and an overdue timer for the code's lifetime is armed. Failure, timeout and
 * expiry each clear mListener and both timers before telling the view. onFail and onGetCode calls
 * from a listener that is no longer mListener are ignored, so a superseded request cannot change
 * the view.
 */
package com.tencent.submarine.business.loginimpl.init;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.loginimpl.adapter.LoginAdapter;
import com.tencent.submarine.business.loginimpl.adapter.OnLoginListener;
import com.tencent.submarine.business.loginimpl.adapter.userinfo.UserAccount;
import com.tencent.submarine.business.loginimpl.ui.IScanCodeView;
import com.tencent.submarine.business.loginimpl.ui.ScanLoginActivity;

import java.lang.ref.WeakReference;

public class TabletLoginController {
    private static final String TAG = "TabletLoginController";

    private static final String NETWORK_ERROR_TIPS = "无网络，请检查设置";
    private static final String COMMON_ERROR_TIPS_PREFIX = "登录失败，错误码：";
    private static final String TIMEOUT_TIPS = "请求超时";
    private static final long GET_QR_CODE_TIMEOUT = 12000;

    /**
     * Identifies the current request; listener callbacks compare themselves against it, and null
     * means no request is active.
     */
    private volatile WXQrCodeListener mListener = null;

    /**
     * Held weakly, so every callback fetches the view and drops its update if the view is gone.
     */
    @NonNull
    WeakReference<IScanCodeView> scanCodeViewRef;

    private Runnable overdueRunnable;
    private Runnable timeoutRunnable;

    public TabletLoginController(@NonNull IScanCodeView scanCodeView) {
        this.scanCodeViewRef =  new WeakReference<>(scanCodeView);
        initRunnable();
    }

    /**
     * Installing a new listener makes any earlier one stale, so its later onFail and onGetCode
     * callbacks do nothing.
     */
    private WXQrCodeListener getListener() {
        mListener = null;
        mListener = new WXQrCodeListener();
        return mListener;
    }

    private void initRunnable() {
        // Fires when the shown code's lifetime, given by onGetCode, runs out; it clears state
        // first, then shows the expired state.
        overdueRunnable = () -> {
            releaseListenersAndDelayCallbacks();
            IScanCodeView scanCodeView = scanCodeViewRef.get();
            if (scanCodeView != null) {
                scanCodeView.onQrCodeOverdue();
            }
        };
        // Fires when no code arrived within GET_QR_CODE_TIMEOUT (12000 ms); it clears state, then
        // reports a failure with code 0.
        timeoutRunnable = () -> {
            releaseListenersAndDelayCallbacks();
            IScanCodeView scanCodeView = scanCodeViewRef.get();
            if (scanCodeView != null) {
                scanCodeView.onFail(0, TIMEOUT_TIPS);
            }
        };
    }

    /**
     * After this, outstanding onFail and onGetCode callbacks are ignored, because mListener no
     * longer matches them.
     */
    private void releaseListenersAndDelayCallbacks() {
        removeDelayCallbacks();
        mListener = null;
    }

    private void removeDelayCallbacks() {
        HandlerUtils.removeCallbacks(timeoutRunnable);
        HandlerUtils.removeCallbacks(overdueRunnable);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is not an
     * Activity.
     */
    public static void showScanLoginActivity(@NonNull Context context) {
        Intent scanLoginIntent = new Intent(context, ScanLoginActivity.class);
        scanLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(scanLoginIntent);
    }

    public void getQrCode() {
        // A null Config context skips the network check and still requests a code; otherwise the
        // request needs a connection.
        if (Config.getContext() == null || NetworkUtil.isConnected()) {
            LoginAdapter.getInstance().doGetQrScanCode(getListener());
            // Armed after the request starts, and removed by onGetCode once a code arrives.
            HandlerUtils.postDelayed(timeoutRunnable, GET_QR_CODE_TIMEOUT);
        } else {
            // Offline, no request is made; the view is told on the main thread with code 0 and the
            // no-network text.
            SubmarineThreadManager.getInstance().runOnMainThread(() -> {
                releaseListenersAndDelayCallbacks();
                IScanCodeView scanCodeView = scanCodeViewRef.get();
                if (scanCodeView != null) {
                    scanCodeView.onFail(0, NETWORK_ERROR_TIPS);
                }
            });
        }
    }

    public void release() {
        releaseListenersAndDelayCallbacks();
    }

    class WXQrCodeListener implements OnLoginListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onCodeScanned() {

        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // Posted to the main thread so the mListener check and the view update happen together
            // there.
            SubmarineThreadManager.getInstance().runOnMainThread(() -> {
                IScanCodeView scanCodeView = scanCodeViewRef.get();
                if (scanCodeView == null) {
                    return;
                }
                if (mListener == this) {
                    releaseListenersAndDelayCallbacks();
                    // Error code 12 is shown as an expired code; any other code, such as 5, shows
                    // the common prefix followed by "5".
                    if (errCode == 12) {
                        scanCodeView.onQrCodeOverdue();
                    } else {
                        String msg = COMMON_ERROR_TIPS_PREFIX + errCode;
                        scanCodeView.onFail(errCode, msg);
                    }
                }
            });
        }

        @Override
        public void onSuc(int errCode, UserAccount userAccount) {
            // Unlike onFail and onGetCode, success is forwarded without comparing against
            // mListener and without touching the timers.
            SubmarineThreadManager.getInstance().runOnMainThread(() -> {
                QQLiveLog.i(TAG, "qr code login onSuc");
                IScanCodeView scanCodeView = scanCodeViewRef.get();
                if (scanCodeView == null) {
                    return;
                }
                scanCodeView.onSuccess();
            });
        }

        @Override
        public void onGetCode(Bitmap bitmap, long timeOut) {
            SubmarineThreadManager.getInstance().runOnMainThread(() -> {
                IScanCodeView scanCodeView = scanCodeViewRef.get();
                if (scanCodeView == null) {
                    return;
                }
                // For the current request, the overdue timer is armed with timeOut as its delay
                // and the request timeout is cancelled, so only the code's lifetime remains
                // pending.
                if (mListener == this) {
                    scanCodeView.onBitmapUpdate(bitmap);
                    HandlerUtils.postDelayed(overdueRunnable, timeOut);
                    HandlerUtils.removeCallbacks(timeoutRunnable);
                }
            });
        }
    }
}
