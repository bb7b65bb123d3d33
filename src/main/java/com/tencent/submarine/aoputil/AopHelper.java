/*
 * Static methods, each taking the receiver of a platform call as its first argument, that run that
 * call with extra handling. They cover SharedPreferences commits, which become asynchronous on the
 * main thread, and RecyclerView pending animations. They also wrap starting activities,
 * hardware-address reads gated on privacy authorization, and Intent URI parsing, which strips
 * explicit targets from the result.
 */
package com.tencent.submarine.aoputil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;

import java.net.NetworkInterface;
import java.net.SocketException;

public class AopHelper {
    public static final String TAG = "AopHelper";

    /**
     * 主线程使用异步提交，避免主线程阻塞
     */
    @SuppressLint("ApplySharedPref")
    public static boolean hookSPEditCommit(SharedPreferences.Editor mEdit) {
        // A null editor returns false and nothing is written.
        if (mEdit == null) {
            return false;
        }
        // Off the main thread, the blocking commit runs and its real result is returned. On the
        // main thread, apply returns true at once, whatever later happens to the write. commit is
        // used there only if apply throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return mEdit.commit();
        } else {
            try {
                mEdit.apply();
                return true;
            } catch (Exception e) {
                return mEdit.commit();
            }
        }
    }

    /**
     * 防止 RecyclerView runPendingAnimations 报错
     */
    public static void hookItemAnimator_runPendingAnimations(RecyclerView.ItemAnimator itemAnimator) {
        // Only a NullPointerException is caught and handed to SimpleTracer; other exceptions still
        // propagate.
        try {
            itemAnimator.runPendingAnimations();
        } catch (NullPointerException e) {
            SimpleTracer.throwOrTrace(TAG, "hookItemAnimator_runPendingAnimations", "", e);
        }
    }

    public static void hookContext_startActivity(Context context, Intent intent) {
        // Forwards the call unchanged.
        context.startActivity(intent);
    }

    public static String hookWifiInfo_getMacAddress(WifiInfo wifiInfo){
        // When not authorized, wifiInfo is never read and an empty string is returned.
        if (PrivacyVersionHelper.isAuthorized()) {
            return wifiInfo.getMacAddress();
        }
        return "";
    }

    public static byte[] hookNetworkInterface_getHardwareAddress(NetworkInterface networkInterface) throws SocketException {
        // When not authorized, a zero-length array is returned rather than null, so callers can
        // check its length without a null check. A SocketException can come only from the real
        // call.
        if (PrivacyVersionHelper.isAuthorized()) {
            return networkInterface.getHardwareAddress();
        }
        return new byte[0];
    }

    public static Intent hookIntent_parseUri(String uri, int flags) {
        try {
            Intent intent = Intent.parseUri(uri, flags);
            // 限制为可浏览的隐式 Intent，防止被用于打开任意组件
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector, together with the BROWSABLE category,
            // leaves the intent to resolve only by implicit matching. Any parse failure returns
            // null, so callers must handle null.
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        } catch (Exception e) {
            SimpleTracer.throwOrTrace(TAG, "parseUri", "", e);
            return null;
        }
    }
}
