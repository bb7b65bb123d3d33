/*
 * Wires an activity to a landing page view through a host-supplied SplashCallback. onCreate reads
 * the page address and order id from the intent, resolves the order through the callback, lets the
 * callback build the view, installs it as content and loads the address. The activity finishes
 * when the address or the view is missing. Resume, pause and destroy are passed to the view while
 * it exists.
 */
package com.tencent.tads.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.view.AdCustomView;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.service.AppTadConfig;
import com.tencent.tads.view.LandingHandler;

/**
 * Drives the landing page in AdLandingPageActivity: reads the page address and order from the
 * intent, has the callback build the page, shows it as the activity's content and loads the
 * address; forwards the activity's lifecycle to the page.
 */
public class SplashController {
    private static final String TAG = "SplashController";
    public static final String KEY_URL = "AD_LANDING_PAGE_URL";
    public static final String KEY_ORDER_ID = "AD_LANDING_PAGE_OERDER";
    public static final String KEY_OID = "landing_page_oid";
    public static final String KEY_FROM_SPLASH = "isFromSplash";

    /**
     * Host hooks; only getOrder has a body, built on getCurrentOrder.
     */
    public abstract static class SplashCallback {
        public abstract String getExtraInfo();

        public abstract String getSchemeInfo(String scheme);

        public abstract boolean handleClose(boolean canContinue);

        public abstract boolean handleBack(boolean canContinue);

        public abstract LandingPageView createLandingPageView(Context context, AdCustomView adCustomView,
                                                              boolean supportShare, boolean isAllowFling,
                                                              LandingHandler landingHandler, TadOrder order);

        public abstract TadOrder getCurrentOrder();

        /** The order with this id: the current order when it is that one. */
        public TadOrder getOrder(Activity activity, String oid) {
            TadOrder current = getCurrentOrder();
            // Matches either id of the current order; an empty oid or no current order gives null.
            // For example, oid "7" finds a current order whose uoid is "7".
            if (current != null && !TextUtils.isEmpty(oid) && (oid.equals(current.oid) || oid.equals(current.uoid))) {
                return current;
            }
            return null;
        }
    }

    private final Activity activity;
    private final SplashCallback callback;
    private LandingPageView landingPageView;

    public SplashController(Activity activity, SplashCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        // A missing intent yields a null address, so the finish below also keeps the later intent
        // reads from running on null.
        String url = intent == null ? null : intent.getStringExtra(KEY_URL);
        AdLog.i(TAG, "onCreate, url: " + url);
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        // KEY_ORDER_ID is read first; KEY_OID is the fallback when it is empty.
        String oid = intent.getStringExtra(KEY_ORDER_ID);
        if (TextUtils.isEmpty(oid)) {
            oid = intent.getStringExtra(KEY_OID);
        }
        TadOrder order = callback.getOrder(activity, oid);
        LandingHandler handler = AppTadConfig.getInstance().getTadServiceHandler();
        // Sharing is offered only when the host gives a handler and enableSdkLandingPageShare is
        // on; no custom view is passed and fling is allowed.
        landingPageView = callback.createLandingPageView(activity, null,
                handler != null && SplashConfigure.enableSdkLandingPageShare, true, handler, order);
        if (landingPageView == null) {
            activity.finish();
            return;
        }
        landingPageView.setOid(oid);
        // The view closes the activity itself on exit, and its page listener reports the close to
        // the callback with true.
        landingPageView.setFinishActivityOnExit(true);
        landingPageView.setPageListener(() -> callback.handleClose(true));
        activity.setContentView(landingPageView);
        landingPageView.loadUrl(url);
    }

    /**
     * Does nothing when onCreate finished early without a view.
     */
    public void onResume() {
        if (landingPageView != null) {
            landingPageView.onResume();
        }
    }

    public void onPause() {
        if (landingPageView != null) {
            landingPageView.onPause();
        }
    }

    public void onFinish() {
        AdLog.i(TAG, "onFinish");
    }

    public void onDestroy() {
        if (landingPageView != null) {
            // Clearing the field after destroy makes later onResume or onPause calls skip the
            // view.
            landingPageView.destroy();
            landingPageView = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The page opens other activities itself: nothing is taken over here. */
    public boolean handleStartActivity(Intent intent) {
        return false;
    }
}
