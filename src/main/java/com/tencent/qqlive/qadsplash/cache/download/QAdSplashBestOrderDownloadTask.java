/*
 * Downloads every resource of one order in the best-order stage as a tree of parallel select
 * tasks. The major video and/or picture is always added to a waited group. If a switch is on, the
 * required sub-resources are added to the same group. The result of that group is returned. Only
 * when that result is TRUE and two switches are on is a second group started for the optional
 * sub-resources. Its outcome is discarded.
 */
package com.tencent.qqlive.qadsplash.cache.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.SplashAdMraidRichMediaInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdPictureInfo;
import com.tencent.qqlive.ona.protocol.jce.SplashAdVideoInfo;
import com.tencent.qqlive.qadconfig.adinfo.QAdSplashConfig;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadsplash.cache.OrderUtils;
import com.tencent.qqlive.qadsplash.task.BaseQAdParallelSelectTask;
import com.tencent.qqlive.qadsplash.task.BaseQAdSelectTask;
import com.tencent.qqlive.qadsplash.task.QAdSelectResult;
import com.tencent.qqlive.qadsplash.task.QAdSelectTaskHelper;
import com.tencent.qqlive.qadsplash.view.interactive.QADLightInteractiveUtil;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.List;

/**
 * 保量阶段的资源下载：
 *
 * 1.保量的主资源（视频或者图片）， 会保量等待。
 *
 * 2.保量的契约资源， 可通过开关控制是否下载：
 * 挂起型（isRequireResource值为true）与主资源一起保量等待；
 * 非挂起型在整体下载成功后，可通过开关控制是否继续下载。
 */
public class QAdSplashBestOrderDownloadTask extends BaseQAdSelectTask<Boolean, QAdSplashDownloadModel> {

    /**
     * These tags are prefixed to child task tags. For example, a major picture logs as
     * "BestOrder_Major_QAdSplashImageDownloadTask".
     */
    private static final String TAG_MAJOR = "BestOrder_Major";
    private static final String TAG_WHOLE = "BestOrder_Whole";
    private static final String TAG_SUB_REQUIRE = "BestOrder_Sub_Require";
    private static final String TAG_SUB_UN_REQUIRE = "BestOrder_Sub_UnRequire";

    /**
     * May be null. isVideoOrder() guards against this, while the other calls pass it to OrderUtils
     * and the wrappers as it is.
     */
    private final SplashAdOrderInfo mOrderInfo;


    public QAdSplashBestOrderDownloadTask(@NonNull QAdSplashDownloadModel model,
                                          SplashAdOrderInfo orderInfo) {
        super("QAdSplashBestOrderDownloadTask", model);
        mOrderInfo = orderInfo;
    }

    @NonNull
    @Override
    protected QAdSelectResult<Boolean> executing() {
        // 并行，等待全部子任务
        BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> parallelSelectTask =
                QAdSelectTaskHelper.constructParallelSelectTask(TAG_WHOLE, mModel,
                        new QAdSelectTaskHelper.TaskParams.Builder<Boolean>().setNeedWait(true).build());
        // The major group is always present. The required sub-resource group joins it only when
        // the contract-resource switch is on.
        parallelSelectTask.addChildTask(makeMajorDownloadTask());
        if (QAdSplashConfig.sSplashBestOrderContractResourceDownload.get()) {
            parallelSelectTask.addChildTask(makeSubDownloadTask(true)); // 保量契约|挂起型
        }
        // This is the combined result of the major and required groups, and it is returned
        // unchanged.
        QAdSelectResult<Boolean> selectResult = parallelSelectTask.execute();
        // 根据下载结果和开关配置，选择是否继续下载非挂起型资源
        if (QAdSplashConfig.sSplashBestOrderContractResourceDownload.get() &&
                QAdSplashConfig.sSplashBestOrderContractUnRequireResourceAsyncDownload.get() &&
                Boolean.TRUE.equals(selectResult.getSelectResult())) {
            // The optional group is built with needWait false, and the value from execute() is
            // dropped.
            makeSubDownloadTask(false).execute(); // 保量契约|非挂起型，不等待
        }
        return selectResult;
    }

    /**
     * @return 保量所需的主资源下载task。
     */
    private BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> makeMajorDownloadTask() {
        // These three values are only logged.
        String vid = OrderUtils.getVid(mOrderInfo);
        String videoUrl = OrderUtils.getVideoUrl(mOrderInfo);
        String imageUrl = OrderUtils.getSplashPicUrl(mOrderInfo);
        QAdLog.i(TAG, "downloadResource, vid:" + vid + ", videoUrl:" + videoUrl + ", imageUrl:" + imageUrl);
        BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> parallelTask =
                QAdSelectTaskHelper.constructParallelSelectTask(TAG_MAJOR, mModel,
                        new QAdSelectTaskHelper.TaskParams.Builder<Boolean>().setNeedWait(true).build());
        // A video order with the video switch on gets a video task, plus a picture task if the
        // parallel switch is on. Any other case, including a null order or the switch off, gets
        // the picture task alone. Each wrapper here passes true as its third argument.
        if (isVideoOrder() && QAdSplashConfig.sSplashBestOrderVideoDownload.get()) {
            parallelTask.addChildTask(new QAdSplashVideoDownloadTask(TAG_MAJOR, mModel,
                    new QAdResourceWrapper<>(mOrderInfo, OrderUtils.getVideoInfo(mOrderInfo), true)));
            if (QAdSplashConfig.sSplashBestOrderVideoPicDownloadParallel.get()) {
                parallelTask.addChildTask(new QAdSplashImageDownloadTask(TAG_MAJOR, mModel,
                        new QAdResourceWrapper<>(mOrderInfo, OrderUtils.getPicInfo(mOrderInfo), true)));
            }
        } else {
            parallelTask.addChildTask(new QAdSplashImageDownloadTask(TAG_MAJOR, mModel,
                    new QAdResourceWrapper<>(mOrderInfo, OrderUtils.getPicInfo(mOrderInfo), true)));
        }
        return parallelTask;
    }

    /**
     * 并行构建子资源的task
     *
     * @param isRequire 是否为挂起型资源
     * @return 拼装出的 task
     */
    private BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> makeSubDownloadTask(boolean isRequire) {
        // Both the tag and the needWait flag follow isRequire, so only the required group is built
        // to be waited on.
        String tag = isRequire ? TAG_SUB_REQUIRE : TAG_SUB_UN_REQUIRE;
        BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> parallelTask =
                QAdSelectTaskHelper.constructParallelSelectTask(tag, mModel,
                        new QAdSelectTaskHelper.TaskParams.Builder<Boolean>()
                                .setNeedWait(isRequire).setDefaultValue(true).build());
        // 2：挂起型资源，3：非挂起型资源
        int type = isRequire ? 2 : 3;
        // OrderUtils filters the sub-resources by type: 2 selects required ones and 3 selects
        // optional ones.
        List<SplashAdVideoInfo> subVideoInfos = OrderUtils.getSubVideoInfos(mOrderInfo, type);
        addSubVideoInfos(parallelTask, subVideoInfos, tag);
        List<SplashAdPictureInfo> subPicInfos = OrderUtils.getSubPicInfos(mOrderInfo, type);
        addSubPicInfos(parallelTask, subPicInfos, tag);
        List<SplashAdMraidRichMediaInfo> subH5Infos = OrderUtils.getSubH5Infos(mOrderInfo, type);
        addSubH5Infos(parallelTask, subH5Infos, tag, isRequire);
        QAdLog.i(TAG, "makeSubDownloadTask, isRequire:" + isRequire +
                ", subVideoInfos.size:" + (subVideoInfos != null ? subVideoInfos.size() : 0) +
                ", subPicInfos.size:" + (subPicInfos != null ? subPicInfos.size() : 0) +
                ", subH5Infos.size:" + (subH5Infos != null ? subH5Infos.size() : 0));
        return parallelTask;
    }

    private void addSubVideoInfos(@NonNull BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> task,
                                  List<SplashAdVideoInfo> subVideoInfos, String tag) {
        if (AdCoreUtils.isEmpty(subVideoInfos)) {
            return;
        }
        for (SplashAdVideoInfo info : subVideoInfos) {
            // Sub-resource wrappers use the two-argument constructor, unlike the major wrappers,
            // which pass true.
            task.addChildTask(new QAdSplashVideoDownloadTask(tag, mModel,
                    new QAdResourceWrapper<>(mOrderInfo, info)));
        }
    }

    private void addSubPicInfos(@NonNull BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> task,
                                List<SplashAdPictureInfo> subPicInfos, String tag) {
        if (AdCoreUtils.isEmpty(subPicInfos)) {
            return;
        }
        for (SplashAdPictureInfo info : subPicInfos) {
            task.addChildTask(new QAdSplashImageDownloadTask(tag, mModel,
                    new QAdResourceWrapper<>(mOrderInfo, info)));
        }
    }

    private void addSubH5Infos(@NonNull BaseQAdParallelSelectTask<Boolean, QAdSplashDownloadModel> task,
                               List<SplashAdMraidRichMediaInfo> subH5Infos, String tag, boolean isRequire) {
        if (AdCoreUtils.isEmpty(subH5Infos)) {
            return;
        }
        // A one-element array lets the anonymous Runnables write a flag they all share, because a
        // captured local must be effectively final. It is shared by every H5 task built in this
        // call.
        final boolean[] eggSuccess = {false};
        for (SplashAdMraidRichMediaInfo info : subH5Infos) {
            task.addChildTask(new QAdSplashH5DownloadTask(tag, mModel,
                    new QAdResourceWrapper<>(mOrderInfo, info),
                    isRequire ? null : new Runnable() {
                        @Override
                        public void run() {
                            // Once one preload has succeeded, the later finish callbacks skip it.
                            // A false result leaves the next callback free to try again.
                            if (eggSuccess[0]) {
                                return;
                            }
                            eggSuccess[0] = QADLightInteractiveUtil.preloadEggPageSync(mOrderInfo);
                        }
                    }));
        }
    }

    /**
     * @return 是否为视频保量（而非图片）。
     */
    private boolean isVideoOrder() {
        if (mOrderInfo == null) {
            return false;
        }
        QAdLog.i(TAG, "isVideoOrder, splashUIType:" + mOrderInfo.splashUIType);
        // Both conditions are needed: a video UI type with an empty vid still goes down the
        // picture-only path.
        return mOrderInfo.splashUIType == OrderUtils.UI_TYPE_VIDEO &&
                !TextUtils.isEmpty(OrderUtils.getVid(mOrderInfo));
    }
}
