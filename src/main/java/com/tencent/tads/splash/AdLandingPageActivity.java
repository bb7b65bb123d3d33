/*
 * Shows an ad landing page inside a FragmentActivity. Most of the work is handed to a
 * SplashController built in onCreate. Lifecycle calls, activity results and outgoing startActivity
 * intents are all forwarded to that controller. The controller gets a callback that supplies empty
 * strings and no current order, and builds each landing view as a TadPage. Touches and
 * configuration changes are also reported to EventCollector.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;

import com.tencent.adcore.view.AdCustomView;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.view.LandingHandler;
import com.tencent.tads.view.TadPage;

public class AdLandingPageActivity extends FragmentActivity {
    private SplashController splashController;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before its onCreate is called, so every later lifecycle
        // forward reaches an initialized controller.
        splashController = new SplashController(this, new SplashController.SplashCallback() {
            @Override
            public String getExtraInfo() {
                return "";
            }

            @Override
            public String getSchemeInfo(String scheme) {
                return "";
            }

            @Override
            public boolean handleClose(boolean canContinue) {
                return false;
            }

            @Override
            public boolean handleBack(boolean canContinue) {
                return false;
            }

            @Override
            public LandingPageView createLandingPageView(Context context, AdCustomView adCustomView, boolean supportShare,
                                          boolean isAllowFling, LandingHandler landingHandler, TadOrder order) {
                // The adCustomView and supportShare arguments are ignored: the page always gets a
                // null custom view and true for isFromSplash, while isAllowFling, the handler and
                // the order are passed through.
                return new TadPage(context, null, true, isAllowFling, landingHandler, order);
            }

            @Override
            public TadOrder getCurrentOrder() {
                return null;
            }

            @Override
            public TadOrder getOrder(Activity activity, String oid) {
                // Delegates to the getOrder implementation inherited from SplashCallback.
                return super.getOrder(activity, oid);
            }
        });
        if (splashController != null) {
            splashController.onCreate(savedInstanceState);
        }

    }

    @Override
    public void finish() {
        // The activity's own finish runs first, then the controller is told, so every path that
        // ends the activity through this method notifies the controller.
        super.finish();
        if (splashController != null) {
            splashController.onFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are routed through finish instead of the default handling, so the
        // controller's onFinish also runs on back.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Controller teardown happens before the framework destroys the activity.
        if (splashController != null) {
            splashController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed only to the controller; the superclass result handler is not invoked
        // here.
        if (splashController != null) {
            splashController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // The controller is notified before the superclass in both resume and pause.
        if (splashController != null) {
            splashController.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (splashController != null) {
            splashController.onPause();
        }
        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        // The controller may consume the intent; the activity launches it itself only when there
        // is no controller or the controller returns false.
        if (splashController == null || !splashController.handleStartActivity(intent)) {
            super.startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported twice: once before dispatch with a placeholder false result, and
        // once after with the real dispatch result.
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean result = super.dispatchTouchEvent(event);
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, result, false);
        return result;
    }
}
