/*
 * Resolves play URLs for a list of video ids and injects them into an MRAID ad view as a
 * JavaScript callback call, with a JSON object keyed by id as its argument.
 */
package com.tencent.qqlive.mediaad.view.pause;

import android.text.TextUtils;

import com.tencent.qqlive.qadcore.plugin.AdCoreBaseMraidAdView;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdVidUrlInfo;
import com.tencent.qqlive.qadutils.resource.video.QAdVidHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetUrlsForVidsRunnable implements Runnable {
    private String[] vidArray;
    private String vidFmt;
    /**
     * Held weakly so a queued task does not keep the ad view alive; if the view has been
     * collected, the result is dropped.
     */
    private WeakReference<AdCoreBaseMraidAdView> baseMraidAdViewWeakReference;
    private String callback;

    public GetUrlsForVidsRunnable(String[] vidArray, String vidFmt,
        AdCoreBaseMraidAdView view, String callback) {
        this.vidArray = vidArray;
        this.vidFmt = vidFmt;
        this.baseMraidAdViewWeakReference = new WeakReference<>(view);
        this.callback = callback;
    }

    @Override
    public void run() {
        try{
            // The ids go out as one pipe-joined query. Any exception here, including one from a
            // null array, is logged, and no callback is injected.
            String vids = TextUtils.join("|", vidArray);
            QAdVidUrlInfo qAdVidUrlInfo = new QAdVidUrlInfo(vids, vidFmt);
            qAdVidUrlInfo.requestAndParseVideoInfo(QAdVidHelper.QAdType.MEDIA_AD);

            ArrayList<QAdVidUrlInfo.Video> list = qAdVidUrlInfo.getVideos();
            JSONObject jsonObject = new JSONObject();
            // Ids with no matching video are left out, and putOpt skips a null url. A later match
            // for the same id overwrites an earlier one.
            for (String vid : vidArray) {
                for (QAdVidUrlInfo.Video video : list) {
                    if (vid.equals(video.vid)) {
                        jsonObject.putOpt(vid, video.url);
                    }
                }
            }

            AdCoreBaseMraidAdView mraidAdView = baseMraidAdViewWeakReference.get();
            if (mraidAdView != null) {
                // pass the JSON as a properly escaped JS string literal
                mraidAdView.injectJavaScript(callback + "(" + JSONObject.quote(jsonObject.toString()) + ")");
            }
        } catch (Exception e) {
            QAdLog.e("GetUrlsForVidsRunnable ", e);
        }
    }
}
