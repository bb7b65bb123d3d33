// Stand-in for the Pangle ad SDK (not served; ad services get plain stand-ins): one self-render feed ad with its
// view (a plain frame for the video) and its app download, which never fetches anything: starting it reports a
// download of unknown size (0 of 0 bytes), cancelling it reports idle.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTFeedAd {
    private final View mAdView;
    private TTAppDownloadListener mDownloadListener;
    private final DownloadStatusController mDownloadController = new DownloadStatusController() {
        @Override
        public void changeDownloadStatus() {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadActive(0, 0, null, null);
            }
        }

        @Override
        public void cancelDownload() {
            if (mDownloadListener != null) {
                mDownloadListener.onIdle();
            }
        }
    };

    public TTFeedAd(Context context) {
        mAdView = new FrameLayout(context);
    }

    public View getAdView() {
        return mAdView;
    }

    public DownloadStatusController getDownloadStatusController() {
        return mDownloadController;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }
}
