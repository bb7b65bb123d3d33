/*
 * Singleton that decides whether the best order carried by an online response can be shown.
 * checkBestOrder validates the order and checks that the time left in the splash selection window,
 * plus the order's extra time, exceeds its hold time. It then downloads and decodes the order's
 * image. The decoded Bitmap and the extra time are kept in volatile fields for later readers. The
 * time check uses the start times set by recordingSplashStartTime, which start at 0, so that
 * method must run before checkBestOrder. Each outcome is chain-reported with a reason code.
 */
package com.tencent.qqlive.qadsplash.cache;

import android.graphics.Bitmap;

import androidx.annotation.WorkerThread;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdRealtimePollResponse;
import com.tencent.qqlive.qadsplash.config.QAdSplashConfigInstance;
import com.tencent.qqlive.qadsplash.report.newreport.NewSplashMTAReporter;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportFactory;
import com.tencent.qqlive.qadsplash.report.vr.SplashVrReportHandler;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.AppUtils;

public class QAdBestOrderManager {

    private static final String TAG = "QAdBestOrderManager";

    private QAdBestOrderManager() {
    }

    /**
     * Holder-class idiom: the JVM creates the instance once, on the first getInstance call.
     */
    private static final class InnerHolder {
        private static final QAdBestOrderManager instance = new QAdBestOrderManager();
    }

    public static QAdBestOrderManager getInstance() {
        return InnerHolder.instance;
    }

    /**
     * Set on every recordingSplashStartTime call; the hot launch and the normal cold launch
     * measure their elapsed time from it.
     */
    private volatile long mOrderSelectStartTime = 0;
    /**
     * Set only for launchType 1 and never reset here; a value above 0 selects the timed branch for
     * the cold pre-launch case.
     */
    private volatile long mOrderSelectTimerStartTime = 0;
    /**
     * Holds the last decoded image until cleanRealTimeBitmap; each fetchImage overwrites it, with
     * null when decoding fails.
     */
    private volatile Bitmap mRealTimeBitmap;
    /**
     * Written only after a successful fetch, so a failed check leaves any earlier value until
     * resetOrderSelectExtraTime.
     */
    private volatile long mOrderSelectExtraTime = 0;

    public long getOrderSelectExtraTime() {
        return mOrderSelectExtraTime;
    }

    public void resetOrderSelectExtraTime() {
        mOrderSelectExtraTime = 0;
    }

    public void cleanRealTimeBitmap() {
        QAdLog.d(TAG, "cleanRealTimeBitmap");
        mRealTimeBitmap = null;
    }

    public Bitmap getRealTimeBitmap() {
        QAdLog.d(TAG, "getRealTimeBitmap");
        return mRealTimeBitmap;
    }

    /**
     * 记录选单开始时间
     */
    public void recordingSplashStartTime(int launchType) {
        mOrderSelectStartTime = System.currentTimeMillis();
        // Other launch types leave the previous timer start untouched.
        if (launchType == 1) {
            mOrderSelectTimerStartTime = mOrderSelectStartTime;
        }
    }

    /**
     * 外部检测是否为最优订单，应该在工作线程中调用
     * @return 最优订单if SUCCESSFUL
     */
    @WorkerThread
    public SplashAdOrderInfo checkBestOrder(SplashAdRealtimePollResponse response, int launchType, 
                boolean noCache, int coldStartFlag) {
        if (!OrderUtils.isResponseValid(response)) {
            QAdLog.d(TAG, "fetchImage fail, response invalid");
            return null;
        }

        // Reason codes in the chain reports: 1 not a best order, 2 not enough time, 3 download or
        // decode failed, 0 success.
        SplashAdOrderInfo bestOrderInfo = response.bestOrderInfo;
        if (!OrderUtils.isBestOrder(bestOrderInfo)) {
            QAdLog.d(TAG, "fetchImage fail, not best order");
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineBestOrderInfo(false, 1, noCache));
            return null;
        }

        // The caller passes request.selectSource as coldStartFlag; 0 selects the cold pre-launch
        // branch.
        boolean timeEnough = isTimeEnoughForDownload(bestOrderInfo, launchType, coldStartFlag);

        if (!timeEnough) {
            QAdLog.d(TAG, "fetchImage fail, time not enough");
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineBestOrderInfo(false, 2, noCache));
            return null;
        }

        if (!fetchImage(bestOrderInfo)) {
            QAdLog.d(TAG, "fetchImage fail, download fail");
            SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineBestOrderInfo(false, 3, noCache));
            return null;
        }

        QAdLog.d(TAG, "fetchImage success");
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getOnLineBestOrderInfo(true, 0, noCache));
        // 图片拉取成功后记录额外时长
        mOrderSelectExtraTime = OrderUtils.getBestOrderExtraTimeMs(bestOrderInfo);

        return bestOrderInfo;
    }

    /**
     * @param launchType 冷启动、热启动
     */
    private boolean isTimeEnoughForDownload(SplashAdOrderInfo info, int launchType, int coldStartFlag) {
        boolean timeEnough;

        // 冷热启动判断
        if (launchType == 2) {
            // 热启动正常判断
            timeEnough = isTimeEnoughForDownload(info,
                    QAdSplashConfigInstance.getHotLaunchAdTotalTimeoutIntervalMS(),
                    mOrderSelectStartTime);

        } else {
            // 冷启动
            if (coldStartFlag != 0) {
                // 不是冷启动前出，按正常的冷启动选单计时
                timeEnough = isTimeEnoughForDownload(info,
                        QAdSplashConfigInstance.getColdLaunchAdTotalTimeoutIntervalMS(),
                        mOrderSelectStartTime);
            } else {
                // 冷启动前出
                if (mOrderSelectTimerStartTime > 0) {
                    // 前出在计时内
                    timeEnough = isTimeEnoughForDownload(info,
                            QAdSplashConfigInstance.getColdLaunchAdTotalTimeoutIntervalMS(),
                            mOrderSelectTimerStartTime);
                } else {
                    // 前出在计时外，直接认为足够
                    QAdLog.i(TAG, "checkTimeEnough, coldStart-pre-no_tick");
                    // With no timer start recorded there is no window to measure, so the download
                    // is allowed.
                    timeEnough = true;
                }
            }
        }

        return timeEnough;
    }

    /**
     * 判定所余时间是否足够下载
     */
    private boolean isTimeEnoughForDownload(SplashAdOrderInfo info, long fullTime, long startTime) {
        // Example: fullTime 3000 and a start 1200 ms ago give leftTime 1800; with extraTime 500
        // and holdTime 2000 the result is 2300 > 2000, which is true.
        long timeCost = System.currentTimeMillis() - startTime;
        long leftTime = fullTime - timeCost;
        QAdLog.i(TAG, "checkTimeEnough, hotStart, timeCost:" + timeCost + ", timeLeft:" + leftTime);

        long extraTime = OrderUtils.getBestOrderExtraTimeMs(info);
        long holdTime = OrderUtils.getBestOrderHoldTimeMs(info);
        leftTime += extraTime;
        QAdLog.d(TAG, "extraTime:" + extraTime + ",holdTime:" + holdTime + ",realTimeLeft:" + leftTime);

        // Strict comparison: equal time left fails.
        return leftTime > holdTime;
    }

    /**
     * 下载并解码最优订单的图片
     */
    private boolean fetchImage(SplashAdOrderInfo orderInfo) {
        long startTime = System.currentTimeMillis();

        NewSplashMTAReporter.reportBestOrderDownloadStart(orderInfo);

        String imgUrl = OrderUtils.getSplashPicUrl(orderInfo);
        // A non-HTTP URL fails with reason "1" before any network use; a failed download reports
        // reason "2" in reportImageDownloadResult.
        if (!AppUtils.isHttpUrl(imgUrl)) {
            NewSplashMTAReporter.reportBestOrderDownloadFailed(orderInfo, "1", System.currentTimeMillis() - startTime);
            return false;
        }

        long timeoutMs = OrderUtils.getBestOrderLinkTimeOutMs(orderInfo);
        long readTimeoutMs = OrderUtils.getBestOrderTranTimeOutMs(orderInfo);

        QAdLog.i(TAG, "start download, url:" + imgUrl + ",linkTimeOut:" + timeoutMs + ",tranTimeOut:" + readTimeoutMs);

        // Blocking network read on the calling thread, which is why checkBestOrder is marked
        // @WorkerThread.
        byte[] data = SplashUtils.getImageFromNet(imgUrl, timeoutMs, readTimeoutMs);

        // Reported before the null check, so failed downloads are also chain-reported, with length
        // 0.
        reportImageDownloadResult(orderInfo, data, imgUrl, startTime);
        if (data == null) {
            return false;
        }

        long decodeStartTime = System.currentTimeMillis();
        int picType = OrderUtils.getSplashPicType(orderInfo);
        // Decodes straight into the field so getRealTimeBitmap sees the result; a decode failure
        // stores null, and fetchImage then returns false.
        mRealTimeBitmap = SplashUtils.decodeBytes(data, picType);
        reportImageDecodeResult(orderInfo, data, picType, imgUrl, decodeStartTime);

        return mRealTimeBitmap != null;
    }

    private void reportImageDownloadResult(SplashAdOrderInfo orderInfo, byte[] data, String imgUrl, long startTime) {
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getShowImageLoadInfo(orderInfo, System.currentTimeMillis() - startTime,
                data == null ? 0 : (long)data.length, data != null,1));
        if (data == null) {
            NewSplashMTAReporter.reportBestOrderDownloadFailed(orderInfo, "2", System.currentTimeMillis() - startTime);
            return;
        }
        NewSplashMTAReporter.reportBestOrderDownloadSuccess(orderInfo, imgUrl, System.currentTimeMillis() - startTime);
    }

    private void reportImageDecodeResult(SplashAdOrderInfo orderInfo, byte[] data, int picType, String imgUrl, long startTime) {
        if (mRealTimeBitmap != null) {
            NewSplashMTAReporter.reportImageDecodeSuccess(orderInfo, System.currentTimeMillis() - startTime, picType);
        } else {
            NewSplashMTAReporter.reportImageDecodeFailed(orderInfo, System.currentTimeMillis() - startTime, picType, imgUrl);
        }
        // data is non-null here because fetchImage returns before decoding when the download
        // fails.
        SplashVrReportHandler.doVRChainReport(SplashChainReportFactory.getShowImageDecodeInfo(orderInfo, System.currentTimeMillis() - startTime,
                data.length, mRealTimeBitmap != null,
                mRealTimeBitmap == null ? 0 : mRealTimeBitmap.getWidth(),
                mRealTimeBitmap == null ? 0 : mRealTimeBitmap.getHeight()));
    }
}
