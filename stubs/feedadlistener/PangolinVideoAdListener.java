// Stand-in for the Pangle feed-ad adapter library (not served): the play events of a video feed ad.
package feedadlistener;

import feedad.PangolinFeedAd;

public interface PangolinVideoAdListener {
    void onVideoLoad(PangolinFeedAd ad);

    void onVideoError(int errorCode, int extraCode);

    void onVideoAdStartPlay(PangolinFeedAd ad);

    void onVideoAdPaused(PangolinFeedAd ad);

    void onVideoAdContinuePlay(PangolinFeedAd ad);

    void onProgressUpdate(long current, long duration);

    void onVideoAdComplete(PangolinFeedAd ad);
}
