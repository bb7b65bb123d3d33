/*
 * Downloads one splash resource as a select task and turns the outcome into a result code and a
 * Boolean. executing() rejects a missing order or resource and invalid parameters. It then calls
 * fetchResource(), which reuses a file already on disk or calls realFetchResource() to download
 * it, and reports the elapsed time. The code depends on two flags: whether the resource is
 * required and whether it is major. A failed required resource gives code 3, a successful
 * non-required major resource gives code 2, and every other case gives code 1. Subclasses supply
 * validation, the blocking download, the existence check and the type string.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ovbsplash.util.OVBSplashMReport;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.data.QADConstants;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadsplash.task.BaseQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 开屏资源下载的公共执行逻辑，
 * 本类的子类分别负责对应的“资源类型，所处环境等”相关接口的具体实现。
 *
 * @param <T> 需要下载的资源类型，可以通过{@link QAdResourceWrapper#getResourceInfo()}获取
 */
public abstract class BaseQAdSplashDownloadTask<T> extends BaseQAdSelectTask<Boolean, QAdSplashDownloadModel> {

    /**
     * Holds the order, the resource and the major flag. If it is null, both getters return null,
     * so executing() returns at its first check before isMajor() is called on it.
     */
    private final QAdResourceWrapper<T> mResourceWrapper;

    public BaseQAdSplashDownloadTask(String tag, @NonNull QAdSplashDownloadModel model,
                                     QAdResourceWrapper<T> resourceWrapper) {

        super(tag, model);
        mResourceWrapper = resourceWrapper;
    }

    /*--------------------------------------子类实现的接口----------------------------------------*/

    /**
     * @return 此资源是否必须。
     * true：此资源是挂起型的，参数不合法或下载失败时，任务返回失败。
     * false：此资源是非挂起型的，主资源下载成功时任务返回中断，其余情况返回成功。
     */
    protected abstract boolean isRequireResource();

    /**
     * 参数校验，
     * 函数建议：1.校验资源的url是否合法、
     *          2.判断是否契约需求和网络环境的适配性、
     *
     * @return true：参数均合法，继续执行；false：不合法，不再执行下载；
     */
    protected abstract boolean isParamsValid();

    /**
     * 下载资源到本地，提供外侧统一的下载接口。
     * 具体实现可以选择异步或者同步的下载方式（子类需要结合实际情况取舍）。
     * 如果是异步下载，注意需要使子类本身有阻塞等待的能力，否则接口虽然定义为下载完成后退出
     * 若没有阻塞，会导致实际文件还没下载完成，却退出的问题。
     */
    protected abstract void downloadSync();

    /**
     * @return 目标资源是否已存在于本地。
     */
    protected abstract boolean isFileExists();

    /**
     * @return 资源类型，可以采用{@link QADConstants.ResourceType}中的类型。
     */
    @QADConstants.ResourceType
    protected abstract String getResourceType();


    /*--------------------------------------核心执行逻辑-----------------------------------------*/

    @NonNull
    @Override
    protected QAdSelectResult<Boolean> executing() {
        // This guard makes sure the resource is not null before any subclass hook dereferences
        // getResourceInfo(), as the image and H5 tasks do in isRequireResource().
        if (getOrderInfo() == null || getResourceInfo() == null) {
            QAdLog.i(TAG, "orderInfo or resourceInfo == null");
            return new QAdSelectResult<>(1, false);
        }
        // No download is tried when parameters are invalid. A required resource fails with code 3,
        // and an optional one gives code 1 with false.
        if (!isParamsValid()) {
            QAdLog.i(TAG, "params invalid, isRequireResource:" + isRequireResource());
            return new QAdSelectResult<>(isRequireResource() ? 3 : 1, false);

        }

        boolean fetchResourceResult = fetchResource();
        QAdLog.i(TAG, "fetchResource, fetchResult:" + fetchResourceResult);

        // A required resource ends here with either 3/false or 1/true, even when it is also major.
        if (isRequireResource()) {
            // 挂起型
            if (!fetchResourceResult) {
                QAdLog.i(TAG, "require resource but fail");
                return new QAdSelectResult<>(3, false);
            }
            QAdLog.i(TAG, "require resource and success");
            return new QAdSelectResult<>(1, true);
        }

        // 非挂起型
        // 主资源下载成功，非挂起型 中断
        if (mResourceWrapper.isMajor() && fetchResourceResult) {
            QAdLog.i(TAG, "major resource and success");
            return new QAdSelectResult<>(2, true);
        }
        // 子资源，非挂起型
        QAdLog.i(TAG, "unRequire resource, fetchResult:" + fetchResourceResult);
        // Covers non-major optional resources and major resources that failed. Both get code 1,
        // with the fetch result as the value.
        return new QAdSelectResult<>(1, fetchResourceResult);
    }

    /*--------------------------------------辅助性接口-------------------------------------------*/

    protected T getResourceInfo() {
        return mResourceWrapper != null ? mResourceWrapper.getResourceInfo() : null;
    }

    protected SplashAdOrderInfo getOrderInfo() {
        return mResourceWrapper != null ? mResourceWrapper.getOrderInfo() : null;
    }

    /*--------------------------------------资源下载核心实现---------------------------------------*/

    private boolean fetchResource() {
        // Timing starts before the existence check. The report's two flags are (success, already
        // existed): (true,true) for a cached file, (false,false) for a failed download and
        // (true,false) for a fresh download.
        long startTime = SystemClock.elapsedRealtime();
        if (isFileExists()) {
            QAdLog.i(TAG, "fetchResource success, already exist");
            OVBSplashMReport.reportBestOrderResourceTime(getResourceType(), mModel.getDownloadType(), true, true,
                    SystemClock.elapsedRealtime() - startTime, getOrderInfo());
            return true;
        }
        if (!realFetchResource()) {
            QAdLog.i(TAG, "fetchResource fail, download fail");
            OVBSplashMReport.reportBestOrderResourceTime(getResourceType(), mModel.getDownloadType(), false, false,
                    SystemClock.elapsedRealtime() - startTime, getOrderInfo());
            return false;
        }
        QAdLog.i(TAG, "fetchResource success");
        OVBSplashMReport.reportBestOrderResourceTime(getResourceType(), mModel.getDownloadType(), true, false,
                SystemClock.elapsedRealtime() - startTime, getOrderInfo());
        return true;
    }

    /**
     * Success is never taken from downloadSync() itself. It is always re-checked with
     * isFileExists(), so a download that is still running when the wait ends counts as a failure.
     */
    private boolean realFetchResource() {
        if (isNeedTimer()) {
            // 1.预加载 无Timer
            // 2.非预加载时，主资源 或 挂起型资源 使用超时机制
            long timeOut = QADSplashHelper.getDynamicTimeOut(mModel.getLaunchType(),
                    OrderUtils.getBestOrderExtraTimeMs(getOrderInfo()));
            QAdLog.i(TAG, "fetchResourceWithTimer，timeOut:" + timeOut);
            // A latch with count 1 lets the caller wait on the single IO-thread download. The
            // download is not cancelled if the wait gives up.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            QAdThreadManager.INSTANCE.execIo(new Runnable() {
                @Override
                public void run() {
                    downloadSync();
                    countDownLatch.countDown();
                }
            });
            try {
                // A timeout and an interrupt are treated alike: the boolean that await returns is
                // ignored, and the file check below decides the result.
                countDownLatch.await(timeOut, TimeUnit.MILLISECONDS);
            } catch (Throwable throwable) {
                QAdLog.e(TAG, throwable);
            }
        } else {
            // Without a timer, the download blocks the calling thread for as long as
            // downloadSync() takes.
            downloadSync();
        }
        return isFileExists();
    }

    /**
     * For example, a BEST_ORDER major picture waits with a timeout, a BEST_ORDER optional
     * sub-resource runs inline, and every PRE_LOAD download runs inline.
     */
    private boolean isNeedTimer() {
        // 1.预加载 无Timer
        // 2.非预加载时，主资源 或 挂起型资源 使用超时机制
        return mModel.getDownloadType() != DownloadType.PRE_LOAD &&
                (mResourceWrapper.isMajor() || isRequireResource());
    }
}
