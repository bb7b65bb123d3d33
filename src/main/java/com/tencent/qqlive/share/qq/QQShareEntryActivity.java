/*
 * Transparent activity that hands a prepared share to the Tencent SDK and closes when the SDK
 * reports back. onCreate reads the SDK parameter bundle, an action string and the ShareContent
 * from the intent, and creates the SDK instance. It then finishes at once if the instance or
 * bundle is missing, or starts a QQ or Qzone share chosen by the action. Results come back through
 * onActivityResult, which passes two request codes on to the SDK and then finishes, while
 * ShareUiListener relays completion, error and cancellation to QQShareManager. The other overrides
 * wrap lifecycle, key and touch events with performance-tracing and reporting calls.
 */
package com.tencent.qqlive.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.connect.common.c_2;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;
import com.tencent.qqlive.module.videoreport.collect.ReportManager;
import com.tencent.qqlive.share.ShareConfig;
import com.tencent.qqlive.share.ShareContent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

@QAPMInstrumented
public class QQShareEntryActivity extends FragmentActivity {
   private Bundle extras;
   private Tencent tencent;
   private ShareContent shareContent;
   private String action = null;

   protected void onCreate(Bundle savedInstanceState) {
       // Tracing is opened before super.onCreate and closed by the two instrumentation calls at
       // the end of this method.
       QAPMTraceEngine.startTracing(this.getClass().getName());
      super.onCreate(savedInstanceState);
      // Fully transparent, so only the SDK's own UI is visible.
      this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
      Intent intent = this.getIntent();
      if(intent != null) {
         // With a null intent all three fields stay null, and the null-bundle check below then
         // finishes the activity.
         this.extras = intent.getBundleExtra("key_params");
         this.action = intent.getStringExtra("key_action");
         this.shareContent = (ShareContent)intent.getParcelableExtra("key_sharedata");
      }

      this.tencent = Tencent.createInstance(ShareConfig.qqAppId, ShareConfig.getAppContext(), ShareConfig.getFileProviderAuthority());
      // An action other than the two share values leaves the activity open with no share started.
      if(this.tencent == null || this.extras == null) {
         this.finish();
      } else if("share_qq".equals(this.action)) {
         this.shareToQq();
      } else if("share_qzone".equals(this.action)) {
         this.shareToQzone();
      }

       QAPMAppInstrumentation.activityCreateEndIns();
       QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
   }

   public void shareToQq() {
      if(this.tencent != null) {
         // The action name given to the listener only labels its log lines, and the listener holds
         // this activity weakly.
         this.tencent.shareToQQ(this, this.extras, new ShareUiListener(this, "shareToQQ", this.shareContent));
      }

   }

   public void shareToQzone() {
      if(this.tencent != null) {
         this.tencent.shareToQzone(this, this.extras, new ShareUiListener(this, "shareToQZone", this.shareContent));
      }

   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only these two request codes are forwarded to the SDK, with a null listener; whatever the
      // code, the activity finishes afterwards.
      if(requestCode == 10103 || requestCode == 10104) {
         Tencent.onActivityResultData(requestCode, resultCode, data, null);
      }

      this.finish();
   }

   protected void onDestroy() {
      super.onDestroy();
      // Both codes are given null through c_2.a() once the activity is destroyed.
      c_2.a().a(11104, null);
      c_2.a().a(11103, null);
   }

   public boolean dispatchTouchEvent(MotionEvent motionEvent) {
      // Reporting is told about each touch before dispatch and again, with the dispatch result,
      // after it.
      ReportManager.getInstance().onDispatchTouchEvent(this, motionEvent, false, true);
      boolean result = super.dispatchTouchEvent(motionEvent);
      ReportManager.getInstance().onDispatchTouchEvent(this, motionEvent, result, false);
      return result;
   }

   public void onConfigurationChanged(Configuration config) {
      super.onConfigurationChanged(config);
      ReportManager.getInstance().onConfigurationChanged(this, config);
   }

       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
           QAPMActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
           return super.onKeyDown(keyCode, event);
       }

       @Override
       protected void onRestart() {
           // Restart, resume and start are each bracketed by tracing calls placed around the super
           // call.
           QAPMAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
           super.onRestart();
           QAPMAppInstrumentation.activityRestartEndIns();
       }

       @Override
       protected void onResume() {
           QAPMAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
           super.onResume();
           QAPMAppInstrumentation.activityResumeEndIns();
       }

       @Override
       protected void onStart() {
           QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
           super.onStart();
           QAPMAppInstrumentation.activityStartEndIns();
       }

       @Override
       protected void onStop() {
           QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
           super.onStop();
       }

       /**
        * Keeps the activity in a WeakReference so a pending SDK callback does not hold a finished
        * activity in memory.
        */
       private static class ShareUiListener implements IUiListener {
      private WeakReference<Activity> activityRef;
      private String actionName;
      private ShareContent shareContent;

      public ShareUiListener(Activity activity, String actionName, ShareContent shareContent) {
         this.activityRef = new WeakReference<>(activity);
         this.actionName = actionName;
         this.shareContent = shareContent;
      }

      public void onComplete(Object response) {
         Log.i("QQShareEntryActivity", "share " + this.actionName + " onComplete");
         QQShareManager.getInstance().onShareComplete();
      }

      public void onError(UiError error) {
         Log.e("QQShareEntryActivity", "share " + this.actionName + " onError = " + error.errorMessage);
         QQShareManager.getInstance().onShareError(error.errorCode);
         // The referent may already be collected, so it is checked before finishing; completion
         // and cancellation only notify QQShareManager and do not finish here.
         if(this.activityRef != null && this.activityRef.get() != null) {
            this.activityRef.get().finish();
         }

      }

      public void onCancel() {
         Log.i("QQShareEntryActivity", "share " + this.actionName + " onCancel");
         QQShareManager.getInstance().onShareCancel();
      }
   }
}
