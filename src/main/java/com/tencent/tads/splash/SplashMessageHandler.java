/*
 * Dispatches the numbered messages SplashAdView posts on its handler to the view's methods on this
 * handler's looper thread. splashView must be set before any message arrives. Messages 1 and 5
 * both end the ad, 2 delivers a background-loaded bitmap, 4 falls back from a failed video to the
 * image, and 3, 7 and 9 finish the teardown steps doAdPlayEnd started.
 */
package com.tencent.tads.splash;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.adcore.utility.AdLog;
import com.tencent.tads.utility.AdUtils;

class SplashMessageHandler extends Handler {

    SplashAdView splashView;

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // Falls through on purpose, so a force close ends the ad the same way a normal end
            // does.
            case 5: // force close
                // 允许其执行onAdPlayEnd()行为
            case 1: // ad play end
                AdLog.info("SplashAdView", "MSG_FORCE_CLOSE, onAdPlayEnd, case: " + msg.what);
                splashView.forceAdPlayEnd();
                break;
            case 2: // show bitmap
                // A null bitmap from the background load ends the ad instead of showing an empty
                // image.
                if (msg.obj instanceof Bitmap) {
                    Bitmap bm = (Bitmap) msg.obj;
                    splashView.showSplashAd(bm);
                } else {
                    AdLog.info("SplashAdView", "MSG_SHOW_BM obj is null");
                    splashView.forceAdPlayEnd();
                }
                break;
            case 3: // recycle
                splashView.recycle();
                break;
            case 7: // exit full screen
                splashView.exitFullScreen();
                break;
            // arg1 carries the video's remaining time, which the image fallback uses as its
            // countdown; without a valid image the ad ends.
            case 4: // video error
                AdLog.info("SplashAdView", "MSG_VIDEO_ERROR");
                splashView.releaseMediaPlayerDelayed();
                if (splashView.videoViewWrapper != null) {
                    AdUtils.detachFromParent(splashView.videoViewWrapper.getVideoView());
                }
                if (splashView.adData.isImageValid()) {
                    splashView.videoSplashLeftTime = msg.arg1;
                    splashView.fromVideo = true;
                    splashView.showImageAd();
                } else {
                    splashView.forceAdPlayEnd();
                }
                break;
            case 6: // video entered background
                AdLog.info("SplashAdView", "MSG_VIDEO_ENTER_BACKGROUND");
                splashView.releaseMediaPlayerDelayed();
                if (splashView.videoViewWrapper != null) {
                    AdUtils.detachFromParent(splashView.videoViewWrapper.getVideoView());
                }
                break;
            case 8: // pre splash animation timeout
                AdLog.info("SplashAdView", "timeout for pre splash anim");
                splashView.informSplashAnimFinished();
                break;
            case 9: // release media player
                splashView.releaseMediaPlayerNow();
                break;

            default:
                break;
        }
    }
}
