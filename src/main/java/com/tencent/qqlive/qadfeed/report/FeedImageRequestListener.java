/*
 * Image pipeline listener that measures one feed ad image request and reports it twice, as a load
 * report and a decode report. The constructor derives the poster from the feed info and builds
 * both reports only when a poster exists; otherwise they stay null and every callback returns
 * early. Producer start and finish callbacks time the network fetch and decode stages and record
 * size, duration and success. The final-image or request-failure callback then sends both reports
 * with whatever was recorded by that point.
 */
package com.tencent.qqlive.qadfeed.report;

import android.graphics.drawable.Animatable;
import android.os.SystemClock;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.tencent.qqlive.protocol.pb.AdFeedDataType;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedVideoPoster;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qaduikit.feed.uicomponent.BaseImageRequestListener;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Map;

public class FeedImageRequestListener extends BaseImageRequestListener {
    private static String TAG = "FeedImageReuestListener";
    private static final long KB = 1024;
    private static final String IMAGE_SIZE = "image_size";

    private FeedImageLoadReport mFileLoadReport;
    private FeedImageDecodeReport mFileDecodeReport;
    /**
     * Holds the stage start time from elapsedRealtime until the stage finishes, then is
     * overwritten with the elapsed milliseconds: a start at 10000 and a finish at 10350 leaves
     * 350.
     */
    private long mDownloadTimeState = 0;
    private long mDecodTimeState = 0;

    AdFeedImagePoster mFeedPoster = null;
    AdFeedVideoPoster mFeedVideo = null;

    public FeedImageRequestListener(String requestId, AdFeedInfo feedInfo) {
        // Without order_item there are no report parameters, so no reports are built.
        if (feedInfo == null || feedInfo.order_item == null)
            return;
        initFeedInfo(feedInfo);
        if (mFeedPoster == null)
            return;

        mFileLoadReport = new FeedImageLoadReport()
                .setAdReportParams(feedInfo.order_item.ad_report_param)
                .setFileLoadType(FeedImageLoadReport.FileLoadType.NETWORK_FILE)
                .setRequestID(requestId);
        mFileDecodeReport = new FeedImageDecodeReport()
                .setAdReportParams(feedInfo.order_item.ad_report_param)
                .setRequestID(requestId);

        // The video type is used only when video_info is present, since the vid comes from it;
        // otherwise both reports say picture.
        if (mFeedVideo != null&&mFeedVideo.video_info!=null) {
            mFileLoadReport.setFileType(BaseFeedImageReport.FileType.VIDEO).setVid(mFeedVideo.video_info.vid);
            mFileDecodeReport.setFileType(BaseFeedImageReport.FileType.VIDEO).setVid(mFeedVideo.video_info.vid);
        } else {
            mFileLoadReport.setFileType(BaseFeedImageReport.FileType.PICTURE);
            mFileDecodeReport.setFileType(BaseFeedImageReport.FileType.PICTURE);
        }

        if (mFeedPoster != null && mFeedPoster.poster != null && mFeedPoster.poster.picType != null) {
            mFileLoadReport.setPicType(mFeedPoster.poster.picType);
            mFileDecodeReport.setPicType(mFeedPoster.poster.picType);
        }
    }

    /**
     * For video posters the image poster is the one nested in the video data, so mFeedPoster is
     * set for both handled data types and stays null for any other.
     */
    private void initFeedInfo(AdFeedInfo feedInfo) {
        if (feedInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_IMAGE_POSTER) {
            mFeedPoster = QAdFeedDataHelper.createAdFeedImagePoster(feedInfo);
        }
        else if (feedInfo.data_type == AdFeedDataType.AD_FEED_DATA_TYPE_VIDEO_POSTER) {
            mFeedVideo = QAdFeedDataHelper.createAdFeedVideoPoster(feedInfo);
            if(mFeedVideo!=null){
                mFeedPoster = mFeedVideo.image_poster;
            }
        }

    }

    @Override
    public boolean requiresExtraMap(String id) {
        // Returning true asks the pipeline to pass extraMap to the producer callbacks, which is
        // where image_size is read.
        return true;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        QAdLog.d(TAG, "onFinalImageSet");
        super.onFinalImageSet(id, imageInfo, animatable);
        if (mFileLoadReport == null || mFileDecodeReport == null) {
            return;
        }
        if (imageInfo == null) {
            // Dimensions of -1 mark a final image that arrived without image info.
            mFileLoadReport.setImageHeight(-1).setImageWidth(-1);
            mFileDecodeReport.setImageHeight(-1).setImageWidth(-1);
        } else {
            mFileLoadReport.setImageHeight(imageInfo.getHeight()).setImageWidth(imageInfo.getWidth());
            mFileDecodeReport.setImageHeight(imageInfo.getHeight()).setImageWidth(imageInfo.getWidth());
        }

        // Both reports go out together, including a decode report whose success is still 0 if
        // decoding never finished.
        SplashVrReportHandler.doVRChainReport(mFileLoadReport);
        SplashVrReportHandler.doVRChainReport(mFileDecodeReport);
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isIntermediateResultExpected) {
        QAdLog.d(TAG, "onRequestFailure, requestId=" + requestId);
        if (mFileLoadReport == null || mFileDecodeReport == null) {
            return;
        }
        // Reports sent on failure keep success 0, unless a stage had already finished
        // successfully.
        SplashVrReportHandler.doVRChainReport(mFileLoadReport);
        SplashVrReportHandler.doVRChainReport(mFileDecodeReport);
    }

    @Override
    public void onProducerStart(String requestId, String producerName) {
        QAdLog.d(TAG, "onProducerStart, name=" + producerName + ", requestId=" + requestId);
        // Only these two producer names are timed; other pipeline stages are ignored.
        if ("NetworkFetchProducer".equals(producerName)) {
            mDownloadTimeState = SystemClock.elapsedRealtime();
        }
        if ("DecodeProducer".equals(producerName)) {
            mDecodTimeState = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        QAdLog.d(TAG, "onProducerFinishWithSuccess, name=" + producerName + ", requestId=" + requestId);
        if (mFileLoadReport == null || mFileDecodeReport == null) {
            return;
        }
        if ("NetworkFetchProducer".equals(producerName)) { // 下载成功
            mDownloadTimeState = SystemClock.elapsedRealtime() - mDownloadTimeState;
            if (extraMap != null) {
                // Integer division by 1024: 204800 becomes 200, and any size under 1024 becomes 0.
                // Both reports get the same size.
                long size = Long.parseLong(extraMap.get(IMAGE_SIZE)) / KB;
                mFileLoadReport.setFileSize(size);
                mFileDecodeReport.setFileSize(size);
            }
            // Download time and success go only to the load report; decode has its own timing
            // below.
            mFileLoadReport.setTimeCost(mDownloadTimeState).setSuccess(1);

        }

        if ("DecodeProducer".equals(producerName)) { // 解码成功
            mDecodTimeState = SystemClock.elapsedRealtime() - mDecodTimeState;
            mFileDecodeReport.setTimeCost(mDecodTimeState).setSuccess(1);
        }
    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable failureThrowable, Map<String, String> extraMap) {
        QAdLog.d(TAG, "onProducerFinishWithFailure, name=" + producerName + ", requestId=" + requestId);
        if (mFileLoadReport == null || mFileDecodeReport == null) {
            return;
        }
        if ("NetworkFetchProducer".equals(producerName)) { // 下载失败
            mDownloadTimeState = SystemClock.elapsedRealtime() - mDownloadTimeState;
            // A failed download marks the load report with size -1, while the decode report keeps
            // its size.
            mFileLoadReport.setFileSize(-1).setTimeCost(mDownloadTimeState).setSuccess(0);
        }
        if ("DecodeProducer".equals(producerName)) { // 解码失败
            mDecodTimeState = SystemClock.elapsedRealtime() - mDecodTimeState;
            mFileDecodeReport.setTimeCost(mDecodTimeState).setSuccess(0);
        }
    }
}
