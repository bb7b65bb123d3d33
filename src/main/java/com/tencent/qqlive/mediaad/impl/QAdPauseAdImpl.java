package com.tencent.qqlive.mediaad.impl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.data.pausead.QAdPauseUIInfo;
import com.tencent.qqlive.mediaad.model.QAdAnchorModel;
import com.tencent.qqlive.mediaad.pause.QAdPauseViewEventListener;
import com.tencent.qqlive.mediaad.view.pause.QAdPauseRetainInfo;
import com.tencent.qqlive.mediaad.view.pause.pddimg.QAdSubmarinePauseImgVM;
import com.tencent.qqlive.mediaad.view.pause.pddimg.QAdSubmarinePauseImgView;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorRequest;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItemList;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdReport;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.ona.protocol.jce.EAdType;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadcommon.encryption.QADAdxEncryDataUtils;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo.ClickExtraInfo;
import com.tencent.qqlive.qadreport.adexposure.QAdStandardExposureReportInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The pause ad of the video: asked for among the video's anchor ads when the video pauses, its
 * poster loaded, then shown over the player view as the reward pause image (view and view model
 * bound), with its origin and valid exposures reported. Its close button or the video playing on
 * closes it.
 */
public class QAdPauseAdImpl implements QAdAnchorModel.OnModelLoadFinishCallback, QAdPauseViewEventListener {
    private static final String TAG = "[QAd]QAdPauseAdImpl";
    private static final int VIEW_TYPE_EMPTY = 3;
    private static final int EXPOSURE_ORIGIN = 1000;
    private static final int EXPOSURE_VALID = 1001;

    private final Context mContext;
    private final ViewGroup mAdView;
    private final QAdAnchorModel mModel = new QAdAnchorModel(this, true);
    private String mRequestId;
    private volatile boolean mClosed;
    private AdOrderItem mOrderItem;
    private QAdSubmarinePauseImgVM mViewModel;

    public QAdPauseAdImpl(Context context, ViewGroup adView) {
        mContext = context;
        mAdView = adView;
    }

    public void load(QAdVideoInfo videoInfo, String definition) {
        mRequestId = UUID.randomUUID().toString();
        AdInsideAnchorRequest request = new AdInsideAnchorRequest();
        request.sessionId = mRequestId;
        request.adVideoInfo = new AdVideoInfo();
        if (videoInfo != null && videoInfo.getVid() != null) {
            request.adVideoInfo.vid = videoInfo.getVid();
        }
        if (definition != null) {
            request.adVideoInfo.defn = definition;
        }
        request.adVideoPlatformInfo = QAdVideoHelper.setAdVideoPlatformInfoToRequest(mRequestId);
        mModel.doRequest(request, true);
    }

    @Override
    public void onInsideAnchorLoadFinish(int errorCode, boolean isCache, AdInsideAnchorResponse response,
            boolean isFinal) {
        if (mClosed || errorCode != 0 || response == null || response.anchorItemList == null) {
            QAdLog.i(TAG, "no pause ad, error " + errorCode);
            return;
        }
        for (AdAnchorItem anchorItem : response.anchorItemList) {
            if (anchorItem == null || anchorItem.adType != EAdType.EAdTypePause.value()
                    || com.tencent.qqlive.utils.Utils.isEmpty(anchorItem.templetItemList)) {
                continue;
            }
            AdTempletItem templetItem = anchorItem.templetItemList.get(0);
            if (templetItem == null || templetItem.viewType == VIEW_TYPE_EMPTY) {
                continue;
            }
            AdInsideVideoPauseItemList list = Utils.bytesToJce(templetItem.data, new AdInsideVideoPauseItemList());
            if (list != null && !com.tencent.qqlive.utils.Utils.isEmpty(list.itemList) && list.itemList.get(0).poster != null
                    && !TextUtils.isEmpty(list.itemList.get(0).poster.imageUrl)) {
                AdInsideVideoPauseItem item = list.itemList.get(0);
                QAdThreadManager.INSTANCE.execIo(() -> loadPoster(item));
                return;
            }
        }
        QAdLog.i(TAG, "no pause ad in the answer");
    }

    private void loadPoster(AdInsideVideoPauseItem item) {
        Bitmap poster = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(item.poster.imageUrl).openConnection();
            try (InputStream in = connection.getInputStream()) {
                poster = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            QAdLog.e(TAG, e, "loadPoster");
        }
        if (poster == null) {
            QAdLog.i(TAG, "pause ad poster not loaded");
            return;
        }
        Bitmap loaded = poster;
        QAdThreadManager.INSTANCE.execOnUiThread(() -> show(item, loaded));
    }

    private void show(AdInsideVideoPauseItem item, Bitmap poster) {
        if (mClosed) {
            return;
        }
        mOrderItem = item.pauseOrderItem == null ? null : item.pauseOrderItem.orderItem;
        QAdPauseUIInfo info = new QAdPauseUIInfo(item, poster, mRequestId);
        mViewModel = new QAdSubmarinePauseImgVM((Application) mContext.getApplicationContext(), info, mContext);
        mViewModel.setEventListener(this);
        QAdSubmarinePauseImgView view = new QAdSubmarinePauseImgView(mContext);
        view.bindViewModel(mViewModel);
        mViewModel.attachTo(mAdView);
    }

    public void close() {
        mClosed = true;
        QAdThreadManager.INSTANCE.execOnUiThread(() -> {
            if (mViewModel != null) {
                mViewModel.closeAd();
                mViewModel = null;
            }
        });
    }

    private void report(int exposureType) {
        if (mOrderItem == null || mOrderItem.exposureItem == null) {
            return;
        }
        List<AdReport> reports = exposureType == EXPOSURE_ORIGIN ? mOrderItem.exposureItem.originExposureReportList
                : mOrderItem.exposureItem.exposureReportList;
        if (reports == null) {
            return;
        }
        for (AdReport report : reports) {
            QAdStandardExposureReportInfo info = QAdStandardExposureReportInfo.createExposureInfo(report, mOrderItem,
                    exposureType, QADAdxEncryDataUtils.encryDataWithRequestId(mRequestId), 0);
            if (info != null) {
                info.sendReport(null);
            }
        }
    }

    @Override
    public void onAdOriginExposure() {
        report(EXPOSURE_ORIGIN);
    }

    @Override
    public void onAdValidExposure() {
        report(EXPOSURE_VALID);
    }

    @Override
    public void onCloseClick() {
        close();
    }

    @Override
    public void onExtraReport(String type, Map<String, Object> params) {
        QAdLog.i(TAG, "extra report " + type + " " + params);
    }

    @Override
    public void onScreenVertical() {
    }

    @Override
    public void onShakeComplete(ClickExtraInfo clickExtraInfo, boolean isShake) {
    }

    @Override
    public void onTipsClick() {
    }

    @Override
    public void showRetainDialog(QAdPauseRetainInfo pauseRetainInfo) {
    }

    @Override
    public void onActionButtonClick(ClickExtraInfo clickExtraInfo) {
        QAdLog.i(TAG, "action button click");
    }

    @Override
    public void onPosterRLTClick(ClickExtraInfo clickExtraInfo) {
    }

    @Override
    public void onPosterClick(ClickExtraInfo clickExtraInfo) {
        QAdLog.i(TAG, "poster click");
    }

    @Override
    public void onTitleClick(ClickExtraInfo clickExtraInfo) {
    }

    @Override
    public void onRichMediaClick(String url) {
    }
}
