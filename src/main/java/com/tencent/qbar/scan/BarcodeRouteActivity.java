/*
 * Asks for the camera permission when created, opens the barcode scanning screen if it is granted
 * or shows a long toast if it is refused, and finishes itself in both cases so it never stays on
 * the back stack. The scanner is started through a static hook method that logs the call and hands
 * any exception to the tracer. Touch and configuration events are reported to the event collector
 * around the normal dispatch.
 */
package com.tencent.qbar.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import io.reactivex.functions.Consumer;

/**
 * Requests the camera permission and then launches {@link BarcodeScanActivity}.
 */
public class BarcodeRouteActivity extends FragmentActivity {

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned subscription is not kept, which is why CheckResult is suppressed; the
        // consumer runs with the permission answer.
        new RxPermissions(this).request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    final Intent intent = new Intent(BarcodeRouteActivity.this, BarcodeScanActivity.class);
                    // Starting through hookStartActivity rather than startActivity means an
                    // exception thrown while starting is traced here instead of propagating out of
                    // the consumer.
                    hookStartActivity(BarcodeRouteActivity.this, intent);
                } else {
                    Toast.makeText(getApplicationContext(), "请到权限设置打开相机权限", Toast.LENGTH_LONG).show();
                }

                // Runs in both branches, so this activity closes whether or not the scanner was
                // launched.
                BarcodeRouteActivity.this.finish();
            }
        });
    }

    @HookClass(scope = Scope.ALL, value = "android.content.Context")
    @Skip({"com.tencent.submarine.aoputil.thread.ThreadHooker", "com.tencent.rfix+", "com.tencent.tinker+", "com.bytedance.pangle.activity+", "com.bytedance.sdk.openadsdk.stub.activity+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    @HookCaller("startActivity")
    public static void hookStartActivity(BarcodeRouteActivity callerContext, Intent intent) {
        Log.d("CommonWeaver", "hookContext_startActivity  success");
        try {
            // Any exception from startActivity goes to SimpleTracer.throwOrTrace under the same
            // tag; whether it is rethrown is up to the tracer.
            callerContext.startActivity(intent);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace("CommonWeaver", "startActivity", "", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called twice, before dispatch with a false result and a true flag and
        // after it with the real result and a false flag, so it sees both sides of every touch.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        final boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
