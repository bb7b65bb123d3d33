/*
 * Abstract controller for channel-feed ads that builds on the base feed controller with UI,
 * reporting and timing behaviour. After data is bound it sets up the remarketing view, and it
 * recolours the bottom banner whenever highlight is toggled. It builds highlight button
 * controllers either from the data holder or from the action button and poster data. It adds up
 * how long the feed stays on screen across show/hide events and hands that total to the view,
 * which resumes its delayed label expansion from there. Click handling adds extra reports for some
 * styles, and subclasses decide through isShowRemarktingAd whether remarketing may appear.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ad.feedad.R;
import com.tencent.qqlive.protocol.pb.AdActionBarThemeStyle;
import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdRemarktingItem;
import com.tencent.qqlive.protocol.pb.AdShareItem;
import com.tencent.qqlive.qadcommon.actionbutton.QAdFeedHighLightBtnController;
import com.tencent.qqlive.qadcommon.actionbutton.QAdHighLightBtnController;
import com.tencent.qqlive.qadcommon.util.QAdImageUtils;
import com.tencent.qqlive.qadfeed.model.QAdFeedHighLightData;
import com.tencent.qqlive.qadfeed.model.QAdFeedVrClickInfo;
import com.tencent.qqlive.qadfeed.utils.AdUIUtils;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qadreport.adclick.AdClickActionInfo;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.uiconfig.IFeedLayoutConfig;
import com.tencent.qqlive.qaduikit.feed.view.QAdFeedBaseView;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;
import com.tencent.qqlive.qadutils.QAdRemarktingUtils;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class QAdChannelFeedController extends QAdFeedBaseController {

    public static final String TAG = "[QAd]QAdChannelFeedController";
    /**
     * Last highlight state applied by updateBannerColor inside its posted runnable;
     * getClickReportParams reads it for the is_highlight param.
     */
    private boolean mBannerHighLight = false;

    /**
     * Wall-clock start of the current on-screen interval, or 0 while no interval is being
     * recorded.
     */
    private long mStartExposedTimeMs;

    /**
     * Sum of completed on-screen intervals; it is only ever increased, by stopRecordExposedTime.
     */
    private long mExposedOffsetMs;

    public QAdChannelFeedController(Context context) {
        super(context);
    }

    @Override
    public void bindFeedAdData() {
        // The remarketing setup runs after the base binding and first hides the remarketing view,
        // so a recycled view does not keep showing a previous item's remarketing state.
        super.bindFeedAdData();
        initAdRemarkting();
    }

    @Override
    public void updateBannerColor(final boolean isHighLight) {
        super.updateBannerColor(isHighLight);
        // The view work is posted through HandlerUtils, and the view is fetched inside the
        // runnable. If the view is gone by the time it runs, nothing changes, including
        // mBannerHighLight.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                QAdFeedBaseView baseView = getQAdFeedBaseView();
                if (baseView == null) {
                    return;
                }
                QAdLog.i(TAG, "updateBannerColor isHighLight = " + isHighLight);
                mBannerHighLight = isHighLight;
                if (isHighLight) {
                    Bitmap bitmap = baseView.getPosterBitmap();
                    // Without a poster bitmap the background colour is left as it was, but the
                    // texts, button and feedback icon still turn white.
                    if (bitmap != null) {
                        int subDominantColor = QAdImageUtils.getImageSubDominantColor(bitmap);
                        baseView.updateBottomBackGroundColor(subDominantColor);
                    }
                    baseView.updateBottomTitleColor(Color.WHITE);
                    baseView.updateBottomSubTitleColor(Color.WHITE);
                    // Color.WHITE is 0xFFFFFFFF, so this passes the ARGB string "#ffffffff".
                    baseView.updateActBtnColor("#" + Integer.toHexString(Color.WHITE));
                    baseView.updateFeedBackIconColor(Color.WHITE);
                } else {
                    // The normal state clears the filter, sets the background to 0 (transparent)
                    // and restores the skin colours; the feedback icon colour is not set in this
                    // branch.
                    baseView.clearColorFilter();
                    baseView.updateBottomBackGroundColor(0);
                    baseView.updateBottomTitleColor(ColorUtils.getColor(R.color.skin_c1));
                    baseView.updateBottomSubTitleColor(ColorUtils.getColor(R.color.skin_c3));
                    baseView.updateActBtnColor("#" + Integer.toHexString(ColorUtils.getColor(R.color.skin_c3)));
                }
            }
        });
    }

    @Override
    protected Map<String, String> getFeedBackReportParams() {
        // Uses the same action-layer params as action id 7, the id that onMoreIconClick also
        // passes to doInsFreeReport.
        return QAdFeedDataHelper.getActionLayerReportParams(7);
    }

    @Override
    protected Map<String, String> getClickReportParams(int actionID) {
        // Orientation is always present. is_highlight is added only when a banner highlight delay
        // is configured: with delay 0 and a highlighted banner the value is "1". Action-layer
        // params are merged last, so they overwrite any key of the same name.
        Map<String, String> params = new HashMap<>();
        String orientation = String.valueOf(com.tencent.qqlive.qadutils.Utils.getScreenOrientation(mContext));
        params.put("orientation", orientation);
        if (isBannerHighlightDelay()) {
            if (mBannerHighLight) {
                params.put("is_highlight","1");
            } else {
                params.put("is_highlight","0");
            }
        }

        Map<String, String> actionParams = QAdFeedDataHelper.getActionLayerReportParams(actionID);
        if (!Utils.isEmpty(actionParams)) {
            params.putAll(actionParams);
        }
        return params;
    }

    @Override
    protected String getVid(AdActionField actionField) {
        return "";
    }

    @Override
    protected AdShareItem getShareItem() {
        return null;
    }

    @Override
    protected QAdHighLightBtnController createHighLightBtnController(AdActionButton actionButton) {
        // When a data holder exists the holder path wins and actionButton is ignored entirely.
        if (getDataHolder() != null) {
            return createHighLightBtnControllerByHolder();
        }
        // The method returns null when actionButton or mQAdFeedBaseView is null, or when the style
        // check below returns early.
        QAdFeedHighLightBtnController controller = null;
        if (actionButton != null) {
            int delayTime = QAdFeedDataHelper.getHighLightDelayTime(actionButton);
            String highlightColor = QAdFeedDataHelper.getHighLightColor(actionButton);
            int bannerDelayTime = QAdFeedDataHelper.getViewHighLightDelayTime(mAdFeedImagePoster);
            String bannerHighlightColor = null;
            if (mQAdFeedBaseView != null) {
                View bottomView = mQAdFeedBaseView.getBottomView();
                int feedStyleType = QAdFeedDataHelper.createAdFeedStyle(mAdFeedInfo);
                AdActionBarThemeStyle adActionBarThemeStyle = QAdFeedDataHelper.getFeedImageStyleInfo(
                        QAdFeedDataHelper.createAdFeedImagePoster(mAdFeedInfo));
                //部分样式获取服务端bannerHighlightColor
                if (QAdFeedDataHelper.shouldGetServerHighlightColor(feedStyleType)) {
                    bannerHighlightColor = QAdFeedDataHelper.getBgHighLightColor(actionButton);
                    bannerHighlightColor = getMappingColor(bannerHighlightColor);
                    highlightColor = getMappingColor(highlightColor);
                }

                // 预估推荐卡式标题跳样式，只控制A和非拉样式高亮
                boolean needReturnByBtnStyle = QAdFeedUIHelper.isRecommendCardFeedStyleV1(feedStyleType) &&
                        (adActionBarThemeStyle != AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_A &&
                                adActionBarThemeStyle != AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_UNSPECIFIED);
                // controller is still null here, so these recommend-card styles with a theme other
                // than A or unspecified get no highlight controller.
                if (needReturnByBtnStyle) {
                    return controller;
                }

                controller = new QAdFeedHighLightBtnController(mDataHolder, mQAdFeedBaseView, bottomView, delayTime, highlightColor, bannerDelayTime, bannerHighlightColor, feedStyleType);
                // The normal colours are applied after construction and only change the controller
                // for the sport styles checked in shouldGetServerNormalColor.
                dealWithServerNormalColor(controller, actionButton, feedStyleType);
            }
        }
        return controller;
    }

    /**
     * Callers must have checked that getDataHolder() is non-null. The method returns null when the
     * holder has no highlight data or there is no feed view. Colours pass through getMappingColor
     * only when the highlight data asks for mapping.
     */
    private QAdHighLightBtnController createHighLightBtnControllerByHolder() {
        QAdFeedHighLightData feedHighLightData = getDataHolder().getHighLightData();
        QAdHighLightBtnController controller = null;
        if (feedHighLightData != null && mQAdFeedBaseView != null) {
            View bottomView = mQAdFeedBaseView.getBottomView();
            String colorHighLight = feedHighLightData.getColorHighLight();
            String colorBgHighLight = feedHighLightData.getColorBgHighLight();
            if (feedHighLightData.isMappingColor()) {
                colorHighLight = getMappingColor(colorHighLight);
                colorBgHighLight = getMappingColor(colorBgHighLight);
            }
            controller = new QAdFeedHighLightBtnController(mDataHolder, mQAdFeedBaseView, bottomView,
                    feedHighLightData.getHighLightDelayTime(), colorHighLight, feedHighLightData.getViewHighLightDelayTime(),
                    colorBgHighLight, getDataHolder().getFeedStyle());
            dealWithServerNormalColor(controller, getDataHolder().getActionButton(), getDataHolder().getFeedStyle());
        }
        return controller;
    }

    /**
     * Acts only for sport forum detail or sport on-demand styles. Text and background colours come
     * from the action button after mapping, and an empty result falls back to resource colours
     * converted to "#aarrggbb" strings.
     */
    private void dealWithServerNormalColor(@NonNull QAdFeedHighLightBtnController controller, @NonNull AdActionButton actionButton, int style) {
        if (shouldGetServerNormalColor(style)) {
            String textColor = getMappingColor(QAdFeedDataHelper.getActionTextColor(actionButton));
            if (TextUtils.isEmpty(textColor)) {
                textColor = "#"+ Integer.toHexString(Utils.getResources().getColor(R.color.qad_sport_forum_detail_action_text));
            }
            controller.setColorNormal(textColor);
            String bgColor = getMappingColor(QAdFeedDataHelper.getActionTextBackground(actionButton));
            if (TextUtils.isEmpty(bgColor)) {
                bgColor = "#"+ Integer.toHexString(Utils.getResources().getColor(R.color.qad_sport_forum_detail_action_bg));
            }
            if (QAdFeedUIHelper.useDefaultBackgroundColor(style)) { //只有自定义背景色才对这两个颜色做特殊处理，其它款式都走样式本身的
                // This overrides any server or fallback background colour for styles that
                // useDefaultBackgroundColor accepts.
                bgColor = "#" + Integer.toHexString(Utils.getResources().getColor(R.color.qad_sport_forum_detail_default_bg));
            }
            controller.setBgColorNormal(bgColor);
        }
    }

    private boolean shouldGetServerNormalColor(int feedStyleType) {
        return QAdFeedUIHelper.isSportForumDetailStyle(feedStyleType) || QAdFeedUIHelper.isSportOnDemandStyle(feedStyleType);
    }

    @Override
    protected void handlerAdData(AdFeedInfo adFeedInfo, int styleType) {
        super.handlerAdData(adFeedInfo, styleType);
        // Recomputes the new-end-mask flag for each data update; curIsNewEndMask, which doClick
        // consults, reads this flag.
        updateMaskEndUIParams();
    }

    @Override
    protected void doClick(int clickScene, AdActionField actionField, int actionId, int reportUrlType) {
        // Action 12 always sends the "0006" report. When the new end mask is not showing, the
        // click stops here and the base click is never run.
        if (actionId == 12) {
            doInsFreeReport("0006", 12);
            if (!curIsNewEndMask()) {
                return;
            }
        }
        // For this style, clicks with scene 1024 also send a "0003" report carrying the real scene
        // and action id before normal click handling.
        if (QAdFeedDataHelper.isInsFeedStyle(getIFeedLayoutConfig()) && clickScene == 1024) {
            reportInsFreeReport(clickScene, "0003", actionId);
        }
        super.doClick(clickScene, actionField, actionId, reportUrlType);
    }

    @Override
    protected void doDownloadTaskStateChanged(String pkgName, int curDownloadStatus) {
        super.doDownloadTaskStateChanged(pkgName, curDownloadStatus);
        if (curDownloadStatus == 10) {//隐藏
            setRemarktingItemVisible(View.GONE);
        }
        // Whatever the download status, a non-empty redirect context is saved under the package
        // name so remarketing can find it later.
        AdRemarktingItem remarktingItem = QAdFeedDataHelper.getRemarktingAd(mAdFeedImagePoster);
        if (remarktingItem != null && !TextUtils.isEmpty(remarktingItem.ad_redirect_context)) {
            QAdRemarktingUtils.saveAdContext(pkgName, remarktingItem.ad_redirect_context);
        }
    }

    @Override
    public void onMoreIconClick(View view) {
        super.onMoreIconClick(view);
        doInsFreeReport("0002", 7);
    }

    /**
     * Returns false when the layout config or its mask-end params are missing.
     */
    protected boolean curIsNewEndMask() {
        IFeedLayoutConfig layoutConfig = getIFeedLayoutConfig();
        if (layoutConfig == null) {
            return false;
        }
        if (layoutConfig.getMaskEndUIParams() != null) {
            return layoutConfig.getMaskEndUIParams().isShowNewEndMask();
        }
        return false;
    }

    private void doInsFreeReport(String reportAction, int actionId) {
        IFeedLayoutConfig layoutConfig = getIFeedLayoutConfig();
        // Sends the report with scene 5001, but only for the two layout styles checked here; other
        // styles send nothing.
        if (QAdFeedDataHelper.isInsFeedStyle(layoutConfig) || QAdFeedDataHelper.isHeadLineFeedStyle(layoutConfig)) {
            reportInsFreeReport(5001, reportAction, actionId);
        }
    }

    @Override
    public void onChannelVisibleChanged(String channelId, boolean isVisible) {
        super.onChannelVisibleChanged(channelId, isVisible);
        // Only hiding channel "100101" stops timing; other channels and becoming visible are
        // ignored here.
        if ("100101".equals(channelId) && !isVisible) {
            feedInvisibleInScreen();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(Object... args) {
        super.onWindowVisibilityChanged(args);
        // Becoming visible does not restart timing here; only onViewExposure does that.
        if (!isVisible(args)) {//非可见情况
            feedInvisibleInScreen();
        }
    }

    @Override
    protected void onViewExposure() {
        super.onViewExposure();
        // Exposure counts only when the view is actually within the screen, so off-screen
        // exposures do not start an interval.
        if (AdUIUtils.isVisibleInScreen(mQAdFeedBaseView)) {
            feedVisibleInScreen();
        }
    }

    private void feedVisibleInScreen() {
        // The label resumes with the offset accumulated before this interval; the interval just
        // started is not yet part of it.
        startRecordExposedTime();
        delayExposureAdExtLabelUI();
    }

    private void feedInvisibleInScreen() {
        stopRecordExposedTime();
        pauseDelayExpendAdExtLabelUI();
    }

    /**
     * Only an Integer first argument equal to View.VISIBLE counts as visible. Null or empty args,
     * other types and INVISIBLE/GONE all return false.
     */
    private boolean isVisible(Object... args) {
        if (args == null || args.length == 0) {
            return false;
        }
        if (args[0] instanceof Integer) {
            int visible = (int) args[0];
            if (visible == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    private void startRecordExposedTime() {
        mStartExposedTimeMs = System.currentTimeMillis();
    }

    private void stopRecordExposedTime() {
        // A stop without a running interval adds nothing, so repeated hides do not double count.
        // Example: start at 1000, stop at 4000 adds 3000; a later start at 9000 and stop at 10000
        // brings the total to 4000.
        if (mStartExposedTimeMs > 0) {
            mExposedOffsetMs += System.currentTimeMillis() - mStartExposedTimeMs;
        }
        mStartExposedTimeMs = 0;
    }

    private long getExposedOffsetMs() {
        return mExposedOffsetMs;
    }

    private boolean isBannerHighlightDelay() {
        // A delay of 0 or more enables banner-highlight handling in click params, click info setup
        // and click info lookup; a negative value disables all three.
        return QAdFeedDataHelper.getViewHighLightDelayTime(mAdFeedImagePoster) >= 0;
    }

    private void delayExposureAdExtLabelUI() {
        if (mQAdFeedBaseView == null) {
            QAdLog.e(TAG, "delayExposureAdExtLabelUI. mQAdFeedBaseView is null");
            return;
        }
        mQAdFeedBaseView.delayExposureAdExtLabelUI(getExposedOffsetMs());
    }

    private void pauseDelayExpendAdExtLabelUI() {
        if (mQAdFeedBaseView == null) {
            return;
        }
        mQAdFeedBaseView.pauseDelayExpendAdExtLabelUI();
    }

    private void setRemarktingItemVisible(int visible) {
        QAdFeedBaseView adFeedBaseView = getQAdFeedBaseView();
        if (adFeedBaseView != null) {
            adFeedBaseView.setRemarktingViewVisible(visible);
        }
    }

    private void initAdRemarkting() {
        setRemarktingItemVisible(View.GONE);
        AdRemarktingItem remarktingItem = QAdFeedDataHelper.getRemarktingAd(mAdFeedImagePoster);
        if (shouldShowRemarktingAd(remarktingItem)) {
            QAdLog.i(TAG, "start show remarkting view");
            QAdFeedBaseView adFeedBaseView = getQAdFeedBaseView();
            if (adFeedBaseView != null) {
                // mRemarktingViewShow is set only when a view exists to animate. The animation
                // delay is the item's remarking_delay_time parsed as a long.
                mRemarktingViewShow = true;
                adFeedBaseView.showRemarktingAnimation(QAdPBParseUtils.toLong(remarktingItem.remarking_delay_time));
            }
        }
    }

    private boolean shouldShowRemarktingAd(AdRemarktingItem remarktingItem) {
        // All four conditions must hold: the item exists, its show_type parses as true, the
        // subclass allows remarketing, and isApkExists accepts the item's redirect context.
        return remarktingItem != null && QAdPBParseUtils.toBoolean(remarktingItem.show_type) && isShowRemarktingAd()
                && QAdRemarktingUtils.isApkExists(remarktingItem.ad_redirect_context);
    }

    private void updateMaskEndUIParams() {
        IFeedLayoutConfig layoutConfig = getIFeedLayoutConfig();
        if (layoutConfig == null) {
            return;
        }
        // Nothing is written when the config or its mask-end params are missing, so
        // curIsNewEndMask keeps returning its previous result or false.
        if (layoutConfig.getMaskEndUIParams() != null) {
            boolean shouldShowNewEndMask = QAdFeedDataHelper.shouldShowNewEndMask(layoutConfig.getAdFeedType(),
                    mAdFeedImagePoster);
            layoutConfig.getMaskEndUIParams().setShowNewEndMask(shouldShowNewEndMask);
        }
    }

    /**
     * Subclass hook checked by shouldShowRemarktingAd each time data is bound.
     */
    protected abstract boolean isShowRemarktingAd();

    @Override
    protected void handlerValidExposure() {

    }

    @Override
    protected void initClickActionInfo() {
        super.initClickActionInfo();
        // Banner-highlight click info is set up only when a highlight delay is configured,
        // matching the condition getAdClickActionInfo uses to look it up.
        if (isBannerHighlightDelay()) {
            mVrHelper.initBannerHighlightClickInfo();
        }
        mVrHelper.initMaskClickInfo();
        if (QAdFeedDataHelper.isHeadLineFeedStyle(getIFeedLayoutConfig())) {
            mVrHelper.initHeadLineClickInfo();
        }
    }

    @Override
    public AdClickActionInfo getAdClickActionInfo(int clickScene) {
        // The first non-null result wins, in this order: head-line info (head-line style only),
        // end-mask info, banner-highlight info (delay configured only), then the base controller's
        // info.
        AdClickActionInfo clickActionInfo = null;
        if (QAdFeedDataHelper.isHeadLineFeedStyle(getIFeedLayoutConfig())) {
            clickActionInfo = QAdFeedVrClickInfo.getHeadLineInfo(clickScene);
        }
        if (clickActionInfo != null) {
            return clickActionInfo;
        }
        clickActionInfo = QAdFeedVrClickInfo.getEndMaskInfo(clickScene);
        if (clickActionInfo != null) {
            return clickActionInfo;
        }

        if (isBannerHighlightDelay()) {
            clickActionInfo = QAdFeedVrClickInfo.getBannerHighlightInfo(clickScene);
        }
        if (clickActionInfo != null) {
            return clickActionInfo;
        }
        return super.getAdClickActionInfo(clickScene);
    }
}
