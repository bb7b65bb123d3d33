/*
 * Maps an ad item's bannerType to a layout resource and reads its reward guide data. The landscape
 * optimize check comes first and covers types 0, 1 and 5. After that, specific type numbers choose
 * specific layouts. Type 5 counts only when its reward guide is valid. Any other type gets the
 * default download guide layout.
 */
package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdLinkInfo;
import com.tencent.qqlive.ona.protocol.jce.AdRewardGuideInfo;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QADInsideDataHelper;

public class QAdBannerAdHelper {
    /**
     * 获取BannerAd布局View Id
     */
    public static int getLayoutId(@NonNull AdInsideVideoItem item) {
        // Worked example: type 5 with the optimize style off and rewardGuideType 2 gives the
        // simple layout if the subtitle is empty, and otherwise the full reward layout. With
        // rewardGuideType 3 the reward check fails, so it falls through to the default layout.
        int bannerType = item.bannerType;
        // 横屏切换新样式角标条
        if (isSubmarineLandscapeVideoOptimizeController(bannerType)) {
            // When the optimize style is on, types 0, 1 and 5 land here before any reward check is
            // made.
            return R.layout.preroll_ad_download_guide_layout_submarine_optimize;
        } else if (bannerType == 3) {
            return R.layout.preroll_ad_dynamic_banner_layout;
        } else if (bannerType == 4) { // 动态banner - 时间轴样式
            return R.layout.preroll_ad_banner_time_line_layout;
        } else if (bannerType == 5 && isRewardGuideValid(item)) {
            // The simple card is chosen for rewardGuideType 1 or when the guide info is
            // incomplete.
            if (isUseSimpleRewardGuideCard(item)) {// 角标类型激励banner
                return R.layout.submarine_mid_reward_guide_simple_layout;
            }
            return R.layout.submarine_mid_reward_guide_layout;
        } else if (bannerType == 6) { // 动态banner - 激励样式
            return R.layout.submarine_mid_reward_dynamic_banner_layout;
        } else if (bannerType == 7) { // 精选广告角标
            // Type 7 picks between two portrait layouts according to a global style flag.
            return getBannerViewIdForPortraitMode();
        } else if (bannerType == 8) { // 视频分屏落版
            return R.layout.qad_submarine_banner_splite_follow_video;
        } else if (bannerType == 9) { // 图片分屏落版
            return R.layout.qad_submarine_banner_splite_follow_image;
            // 默认角标条
        } else {
            return R.layout.preroll_ad_download_guide_layout;
        }
    }

    /**
     * 是否为横屏下载角标控制器（含优化项改动）
     */
    public static boolean isSubmarineLandscapeVideoOptimizeController(int bannerType) {
        // Starts as false, so only types 0, 1 and 5 ever consult the landscape flag.
        boolean isUseNewStyle = false;
        boolean isDownloadGuide = bannerType == 5
                || bannerType == 1
                || bannerType == 0;
        if (isDownloadGuide) {
            isUseNewStyle = QADInsideDataHelper.isUseOptimizeStyleForLandscape();
        }
        QAdLog.i("QAdBannerAdHelper", "isSubmarineLandscapeVideoController:" + isUseNewStyle);
        return isUseNewStyle;
    }


    public static boolean isUseSimpleRewardGuideCard(AdInsideVideoItem item) {
        AdRewardGuideInfo rewardGuideInfo = getRewardGuideInfo(item);
        if (rewardGuideInfo == null) {
            return false;
        }
        // Example: rewardGuideType 2 with a title and an image but an empty fullScreenSubTitle
        // returns true, because the info is incomplete.
        return 1 == rewardGuideInfo.rewardGuideType
                || !isFullDownloadGuideInfo(item);
    }

    private static int getBannerViewIdForPortraitMode() {
        if (QADInsideDataHelper.isUseOptimizeStyleForPortrait()) {
            return R.layout.qad_submarine_banner_portrait;
        } else {
            return R.layout.submarine_mid_portrait_banner_layout;
        }
    }

    public static boolean isRewardGuideValid(AdInsideVideoItem item) {
        AdRewardGuideInfo rewardGuideInfo = getRewardGuideInfo(item);
        // Only reward guide types 1 and 2 count as valid; a null item, link info or reward info
        // gives false.
        boolean isValid = rewardGuideInfo != null && (2 == rewardGuideInfo.rewardGuideType
                || 1 == rewardGuideInfo.rewardGuideType);
        return isValid;
    }

    public static AdRewardGuideInfo getRewardGuideInfo(AdInsideVideoItem item) {
        if (item != null && item.linkInfo != null && item.linkInfo.rewardGuideInfo != null) {
            return item.linkInfo.rewardGuideInfo;
        }
        return null;
    }

    /**
     * Returns 0 when no reward info exists; the portrait controller schedules its reward corner
     * only when this value is positive.
     */
    public static int getRewardValidTime(AdInsideVideoItem item) {
        AdRewardGuideInfo rewardGuideInfo = getRewardGuideInfo(item);
        if (rewardGuideInfo != null) {
            return rewardGuideInfo.rewardValidTime;
        }
        return 0;
    }

    /**
     * 是否包含全部三个信息
     * 1.图标
     * 2.标题
     * 3.副标题
     */
    private static boolean isFullDownloadGuideInfo(AdInsideVideoItem item) {
        if (item != null) {
            AdLinkInfo linkInfo = item.linkInfo;
            if (linkInfo != null) {
                // All three of the image URL, the title and the full-screen subtitle must be
                // non-empty; TextUtils.isEmpty treats both null and "" as empty.
                if (TextUtils.isEmpty(linkInfo.imageUrl) || TextUtils.isEmpty(item.linkInfo.title)
                        || TextUtils.isEmpty(item.linkInfo.fullScreenSubTitle)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
