// Stand-in for the Pangle feed-ad adapter library (not served; ad services get plain stand-ins): one feed ad over
// the SDK's TTFeedAd, with its texts, interaction type (4: app download) and image mode (5: video). A video ad
// given a video listener loads and starts on the main thread and completes after its duration; registered views
// tell clicks (creative views as creative clicks) and the ad tells it was shown. Destroying it stops the video.
package feedad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import feedadlistener.PangolinAdInteractionListener;
import feedadlistener.PangolinVideoAdListener;

import java.util.List;

public class PangolinFeedAd {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TTFeedAd mTTFeedAd;
    private final String mTitle;
    private final String mSubTitle;
    private final String mIconImgUrl;
    private final int mInteractionType;
    private final int mImageMode;
    private final double mVideoDuration;

    public PangolinFeedAd(TTFeedAd ad, String title, String subTitle, String iconImgUrl, int interactionType,
            int imageMode, double videoDuration) {
        mTTFeedAd = ad;
        mTitle = title;
        mSubTitle = subTitle;
        mIconImgUrl = iconImgUrl;
        mInteractionType = interactionType;
        mImageMode = imageMode;
        mVideoDuration = videoDuration;
    }

    public Object getTTFeedAd() {
        return mTTFeedAd;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getIconImgUrl() {
        return mIconImgUrl;
    }

    public int getInteractionType() {
        return mInteractionType;
    }

    public int getImageMode() {
        return mImageMode;
    }

    /** In seconds. */
    public double getVideoDuration() {
        return mVideoDuration;
    }

    public void setVideoAdListener(PangolinVideoAdListener listener) {
        mMainHandler.removeCallbacksAndMessages(null);
        if (listener == null) {
            return;
        }
        mMainHandler.post(() -> {
            listener.onVideoLoad(this);
            listener.onVideoAdStartPlay(this);
        });
        mMainHandler.postDelayed(() -> listener.onVideoAdComplete(this), (long) (mVideoDuration * 1000));
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            PangolinAdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        mMainHandler.post(() -> listener.onAdShow(this));
    }

    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
    }
}
