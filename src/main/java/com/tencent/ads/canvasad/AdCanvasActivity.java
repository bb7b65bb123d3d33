/*
 * Hosts a canvas ad page. onCreate reads the ad identifiers and display options from the launching
 * intent, configures a presenter with them, and then forwards resume, pause, destroy and state
 * saving to it. The presenter calls back through a listener to send tracking pings, open ordinary
 * landing pages, close the screen, or share. Touch dispatch and configuration changes are also
 * reported to the video report event collector around normal handling.
 */
package com.tencent.ads.canvasad;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.tencent.adcore.config.AdConfig;
import com.tencent.adcore.network.AdRequest;
import com.tencent.adcore.network.AdRequestManager;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLog;
import com.tencent.adcore.utility.AppInfoUtils;
import com.tencent.adcore.utility.FileUtils;

public class AdCanvasActivity extends Activity {

    private AdCanvasPresenter presenter;

    // 统计相关
    String oid;
    String soid;
    String reqid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent there are no ad parameters, so the screen closes at once; presenter
        // stays null, which is why every lifecycle method checks it.
        if (intent == null) {
            AdLog.e("AdCanvasActivity", "intent == null, return.");
            finish();
            return;
        }

        String adtype = intent.getStringExtra("adtype");
        oid = intent.getStringExtra("oid");
        soid = intent.getStringExtra("soid");
        reqid = intent.getStringExtra("reqid");
        String canvasUrl = intent.getStringExtra("canvasUrl");
        // Both flags default to true when the extra is missing, giving a vertical layout and muted
        // video.
        boolean isVertical = intent.getBooleanExtra("isVertical", true);
        boolean isVideoDefaultMute = intent.getBooleanExtra("isVideoDefaultMute", true);

        presenter = new AdCanvasPresenter(this);
        presenter.setAdtype(adtype);
        presenter.setOid(oid);
        presenter.setSoid(soid);
        // The presenter receives reqid after FileUtils.encode, the same encoding the ping below
        // sends in its data field.
        presenter.setReqid(FileUtils.encode(reqid));
        presenter.setCanvasUrl(canvasUrl);
        presenter.setVertical(isVertical);
        presenter.setVideoDefaultMute(isVideoDefaultMute);
        // Marks this screen as the live display rather than a preload.
        presenter.setPreload(false);
        presenter.setListener(new AdCanvasPresenter.Listener() {
            @Override
            public void onMindPing(String actionId) {
                // 积木oid，searchOid，reqid，actionId
                AdLog.d("AdCanvasActivity", "doMindPing, actionId: " + actionId);

                String mindPingUrl = AdConfig.getInstance().getMindPingUrl();
                // Without a valid configured ping URL, no ping is sent at all.
                if (!FileUtils.isValid(mindPingUrl)) {
                    return;
                }

                StringBuilder sStringBuilder = new StringBuilder();
                sStringBuilder.append("oid").append("=").append(FileUtils.toSafeString(oid)).append("&");
                // The mid parameter carries the same oid value as the oid parameter.
                sStringBuilder.append("mid").append("=").append(FileUtils.toSafeString(oid)).append("&");
                sStringBuilder.append("soid").append("=").append(FileUtils.toSafeString(soid)).append("&");
                sStringBuilder.append("actid").append("=").append(FileUtils.toSafeString(actionId)).append("&");
                sStringBuilder.append("chid").append("=").append(FileUtils.toSafeString(AdCoreSetting.getChannelId())).append("&");
                // appversion and dtype are fixed constants, not read from the device or settings.
                sStringBuilder.append("appversion").append("=").append(FileUtils.toSafeString("201105")).append("&");
                sStringBuilder.append("pf").append("=").append(FileUtils.toSafeString(AppInfoUtils.getPlatform())).append("&");
                sStringBuilder.append("dtype").append("=").append(FileUtils.toSafeString("3")).append("&");
                sStringBuilder.append("data").append("=").append(FileUtils.toSafeString(FileUtils.encode(reqid)));

                // Adds a separator only when the base needs one. Example: a base ending in "?" or
                // "&" is joined directly as base + "oid=...", while a base such as ".../p?x=1"
                // becomes ".../p?x=1&oid=...".
                if (!mindPingUrl.endsWith("&") && !mindPingUrl.endsWith("?")) {
                    sStringBuilder.insert(0, "&");
                }
                // The base is inserted at index 0 after the optional "&", which keeps the order
                // base, separator, query.
                sStringBuilder.insert(0, mindPingUrl);

                AdRequest request = new AdRequest(sStringBuilder.toString());
                // The request is handed to the shared manager; this callback neither waits for nor
                // inspects a response.
                AdRequestManager.getInstance().send(request);
            }

            @Override
            public boolean onJumpNormalLandingPage(String url) {
                AdLog.d("AdCanvasActivity", "doJumpNormalLandingPage, url: " + url);
                // A registered router takes precedence and its result is returned as is; in that
                // case the built-in fallback below is never tried.
                if (AdLandingRouter.getInstance().getRouter() != null) {
                    return AdLandingRouter.getInstance().getRouter().open(AdCanvasActivity.this, url);
                }

                Class<?> landingPageAcvityClass = null;
                try {
                    // The landing activity is looked up by name; if the lookup fails the class
                    // stays null and the method returns false so the caller knows nothing opened.
                    landingPageAcvityClass = Class.forName("com.tencent.tads.splash.AdLandingPageActivity");
                } catch (Throwable t) {
                    AdLog.e("AdCanvasActivity", "find AdLandingPageActivity class failed");
                }
                AdLog.d("AdCanvasActivity", "doJumpNormalLandingPage, landingPageAcvityClass: " + landingPageAcvityClass);
                if (landingPageAcvityClass != null) {
                    Intent intent = new Intent(AdCanvasActivity.this, landingPageAcvityClass);
                    intent.putExtra("landing_page_oid", oid);
                    intent.putExtra("landing_page_player", true);
                    intent.putExtra("AD_LANDING_PAGE_URL", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A failed start is only logged; the method still returns true because the
                    // class was found.
                    try {
                        startActivity(intent);
                    } catch (Throwable t) {
                        AdLog.d("AdCanvasActivity", "doJumpNormalLandingPage, startActivity error.", t);
                    }

                    return true;
                }
                return false;
            }

            @Override
            public void onClose() {
                AdLog.d("AdCanvasActivity", "doClose");
                finish();
            }

            @Override
            public void onShare(String title, String summary, String imgUrl, String baseUrl) {
                // Sharing is only logged here; nothing is actually shared.
                AdLog.d("AdCanvasActivity", "doShare");
            }
        });
        // Called last so the presenter already holds every parameter and the listener when it
        // initializes.
        presenter.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // presenter is null when onCreate ended early because of a missing intent.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The collector is notified twice: before dispatch with a false result and a final
        // argument of true, then after dispatch with the real result and false.
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);

        boolean isDispatch = super.dispatchTouchEvent(ev);
        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isDispatch, false);
        return isDispatch;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        com.tencent.qqlive.module.videoreport.collect.EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);

    }

}
