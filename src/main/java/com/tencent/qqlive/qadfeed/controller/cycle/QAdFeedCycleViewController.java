/*
 * Drives a carousel feed ad card, where one ad holds several poster items and the shown item can
 * change. handlerAdData fills VR report params and sets item 0's image poster. initFeedAdView
 * binds the view as an ICycleCardView, registers this class as its item listener and hands it the
 * player. On view exposure and on each item selection, mAdOrderItem is switched to the shown item,
 * event 7 is sent and VR poster exposures are reported once per 1-based item sequence, tracked in
 * the data holder. Clicks read the item's action map and sequence from view tags before the base
 * click handling runs.
 */
package com.tencent.qqlive.qadfeed.controller.cycle;

import android.content.Context;
import android.view.View;

import com.tencent.qadsdk.IQADPlayer;
import com.tencent.qqlive.protocol.pb.AdAction;
import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdExposureType;
import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPoster;
import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPosterItemInfo;
import com.tencent.qqlive.protocol.pb.AdFeedInfo;
import com.tencent.qqlive.protocol.pb.AdFeedVideoInfo;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.protocol.pb.AdShareItem;
import com.tencent.qqlive.qadcommon.actionbutton.QAdHighLightBtnController;
import com.tencent.qqlive.qadexposure.FocusExposureRunnable;
import com.tencent.qqlive.qadfeed.controller.QAdFeedVideoController;
import com.tencent.qqlive.qadfeed.report.FeedAdReport;
import com.tencent.qqlive.qadfeed.report.QAdFeedCycleCardStyleVrHelper;
import com.tencent.qqlive.qadfeed.utils.AdUIUtils;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReportParams;
import com.tencent.qqlive.qaduikit.cycle.ICycleCardItemView;
import com.tencent.qqlive.qaduikit.cycle.ICycleCardView;
import com.tencent.qqlive.qaduikit.feed.model.QAdCycleCardFeedDataInfo;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.List;
import java.util.Map;

/**
 * 轮播卡控制类
 */
public class QAdFeedCycleViewController extends QAdFeedVideoController implements ICycleCardView.OnCycleCardItemListener {
    private static final String TAG = "QAdFeedCycleViewControl";
    /**
     * Kept so that a view bound later in initFeedAdView still gets a player passed earlier through
     * setPlayer.
     */
    protected IQADPlayer mPlayer;
    protected ICycleCardView mCycleCardView;
    /**
     * Action dict of the last clicked item, replaced on each click whose view is tagged with item
     * info.
     */
    protected Map<Integer, AdAction> mActionDict;
    /**
     * Item sequence taken from the clicked view's tag; stays -1 until a tagged view is clicked,
     * and is sent with click interaction type "2".
     */
    private int mClickSequence = -1;

    protected QAdFeedCycleCardStyleVrHelper mQAdFeedCycleCardStyleVrHelper;

    public QAdFeedCycleViewController(Context context) {
        super(context, 0);
        // Both fields hold the same helper object, so base-class VR calls and
        // reportCycleCardItemSelect use one instance.
        mVrHelper = mQAdFeedCycleCardStyleVrHelper = new QAdFeedCycleCardStyleVrHelper(this);
    }

    @Override
    protected void handlerValidExposure() {

    }

    @Override
    protected void onPlayerStart(Object... args) {
        super.onPlayerStart(args);
        // Interaction type "5" carries the currently shown item index, or 0 when no cycle card
        // view is bound.
        FeedAdReport.reportCycleCardInteractive(mAdOrderItem, "5", getCardIndex());

    }

    @Override
    public void doClick(View view, int type) {
        // The tags must be read before super.doClick, so the base click handling sees the clicked
        // item's actions rather than those of an earlier click.
        Object tagAction = view.getTag(ICycleCardItemView.TAG_ACTION_MAP);
        if (tagAction instanceof AdFeedCycleCardPosterItemInfo) {
            mActionDict = ((AdFeedCycleCardPosterItemInfo) tagAction).action_dict;
            mAdActionMap = QAdFeedDataHelper.convertActionMap(mActionDict);
        }
        Object tagClickSequence = view.getTag(ICycleCardItemView.TAG_AD_SEQUENCE);
        if (tagClickSequence instanceof Integer) {
            mClickSequence = (int) tagClickSequence;
        }
        super.doClick(view, type);
    }

    @Override
    protected void doClick(int actionType, AdActionField actionField, boolean doCallback, int clickField, int clickPosKey) {
        super.doClick(actionType, actionField, doCallback, clickField, clickPosKey);
        // Sent after the base handling, using the sequence stored by the last tagged click.
        FeedAdReport.reportCycleCardInteractive(mAdOrderItem, "2", mClickSequence);
    }

    @Override
    protected AdShareItem getShareItem() {
        return null;
    }

    @Override
    protected boolean isShowRemarktingAd() {
        return false;
    }

    @Override
    protected QAdHighLightBtnController createHighLightBtnController(AdActionButton btnInfo) {
        return null;
    }

    @Override
    protected String getVid(AdActionField actionField) {

        if (mAdFeedCycleCardPoster != null) {
            List<AdFeedCycleCardPosterItemInfo> cardPosterItemList = mAdFeedCycleCardPoster.card_item_list;
            if (cardPosterItemList != null && cardPosterItemList.size() != 0) {
                // Uses the stored carousel position, or item 0 when the feed info is not cycle
                // card data; with position 2 in a three-item list, the third item's vid is
                // returned. Returns null when the poster, list, item or video info is missing.
                int index = 0;
                if (mQAdFeedInfo instanceof QAdCycleCardFeedDataInfo) {
                    index = ((QAdCycleCardFeedDataInfo) mQAdFeedInfo).getCycleCardPosition();
                }
                AdFeedCycleCardPosterItemInfo cardPosterItemInfo = mAdFeedCycleCardPoster.card_item_list.get(index);
                if (cardPosterItemInfo != null) {
                    AdFeedVideoInfo videoInfo = cardPosterItemInfo.video_info;
                    if (videoInfo != null) {
                        return videoInfo.vid;
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected AdExposureType getExposureType() {
        return null;
    }

    @Override
    protected long getPlayTime() {
        return 0;
    }

    @Override
    protected void handlerAdData(AdFeedInfo adFeedInfo, int uiSizeType) {
        super.handlerAdData(adFeedInfo, uiSizeType);

        if (mQAdFeedInfo instanceof QAdCycleCardFeedDataInfo) {
            // VR params are set up before the image poster is chosen below.
            initVrExtraParams((QAdCycleCardFeedDataInfo) mQAdFeedInfo);
        }

        if (mAdFeedCycleCardPoster != null) {
            List<AdFeedCycleCardPosterItemInfo> cardPosterItemList = mAdFeedCycleCardPoster.card_item_list;
            if (cardPosterItemList != null && cardPosterItemList.size() > 0) {
                // mAdFeedImagePoster ends up as item 0's poster; an empty list or a null first
                // item leaves its previous value.
                AdFeedCycleCardPosterItemInfo firstCardPosterItemInfo = mAdFeedCycleCardPoster.card_item_list.get(0);
                if (firstCardPosterItemInfo != null) {
                    mAdFeedImagePoster = firstCardPosterItemInfo.image_poster;
                }
            }
        }
    }

    @Override
    protected void initFeedAdView() {
        super.initFeedAdView();
        // Only a view implementing ICycleCardView is bound; otherwise mCycleCardView stays null
        // and the per-item reports that check it are skipped.
        if (mQAdFeedBaseView instanceof ICycleCardView) {
            mCycleCardView = (ICycleCardView) mQAdFeedBaseView;
            mCycleCardView.setOnCycleCardItemListener(this);
            // mPlayer is null if setPlayer has not run yet; setPlayer forwards the player once it
            // arrives.
            mCycleCardView.setPlayer(mPlayer);
        }
    }

    protected void initVrExtraParams(QAdCycleCardFeedDataInfo dataInfo) {
        // The helper runs before mVrParams is read below.
        if (mVrHelper != null && mDataHolder != null) {
            mVrHelper.checkInitVrReportParams(mDataHolder);
        }
        if (mVrParams != null && dataInfo != null) {
            // all_card_num is added only once, so later calls keep the first count; a four-item
            // list gives 4.
            if (!mVrParams.getReportParams().containsKey("all_card_num")) {
                mVrParams.addParam("all_card_num", getItemCount(dataInfo));
            }
        }
    }

    protected int getItemCount(QAdCycleCardFeedDataInfo dataInfo) {
        // Returns 0 when any link in the chain is null, and also for an empty list.
        if (dataInfo != null && dataInfo.getAdFeedCycleCardPoster() != null && dataInfo.getAdFeedCycleCardPoster().card_item_list != null) {
            return dataInfo.getAdFeedCycleCardPoster().card_item_list.size();
        }
        return 0;
    }

    @Override
    protected void onViewExposure() {
        super.onViewExposure();
        QAdLog.i(TAG, hashCode() + ":onViewExposure");
        // The order item follows the shown item, so the reports below refer to it; it is null when
        // the index is at or past the list size.
        mAdOrderItem = getCycleCardItem(getCardIndex());
        if (mCycleCardView != null && mCycleCardView.needReportCycleCardItemValidExposure()) {
            // A true result means no further attempts are needed, so the need flag is set to its
            // negation and a failed attempt repeats on the next exposure.
            boolean doNotInvokeReportNextTime = FeedAdReport.tryReportCycleCardItemValidExposure(mAdOrderItem, mCycleCardView.getView(),
                    mVrParams, mCycleCardView.getCurrentShowItemCardIndex());
            mCycleCardView.setNeedReportCycleCardItemValidExposure(!doNotInvokeReportNextTime);
            QAdLog.i(TAG, hashCode() + ",tryReportCycleCardItemValidExposure:" + doNotInvokeReportNextTime);
        }
        if (mAdOrderItem != null) {
            // Event 7 and the VR item report are sent only when an item order exists.
            FeedAdReport.onEventReport(mAdFeedInfo, 7, 0, 0, 0, mAdOrderItem);
            if (mCycleCardView != null) {
                doVrCycleCardItemReport(mCycleCardView.getView(), mVrParams, getCardIndex());
            }
        }
    }

    @Override
    public void onCycleCardItemSelect(int oldIndex, int index, boolean isFromSlideOrTrigger) {

        // The order item is switched and mComplete reset before any report, so every report below
        // carries the newly selected item.
        mAdOrderItem = getCycleCardItem(index);
        mComplete = false;
        if (mQAdFeedCycleCardStyleVrHelper != null) {
            mQAdFeedCycleCardStyleVrHelper.reportCycleCardItemSelect(oldIndex, index, isFromSlideOrTrigger);
        }
        FeedAdReport.onEventReport(mAdFeedInfo, 7, 0, 0, 0, mAdOrderItem);
        // 轮播卡条目选中上报
        FeedAdReport.reportCycleCardItemWhenSelect(mCycleCardView.getView(), index, isFromSlideOrTrigger, mAdOrderItem, mVrParams);

        doVrCycleCardItemReport(mCycleCardView.getView(), mVrParams, index);
        // Storing the index lets getVid resolve the video of the item now shown.
        if (mQAdFeedInfo instanceof QAdCycleCardFeedDataInfo) {
            ((QAdCycleCardFeedDataInfo) mQAdFeedInfo).setCycleCardPosition(index);
        }
    }

    public void doVrCycleCardItemReport(View view, QAdVrReportParams vrReportParams, int showItemPosition) {
        if (getDataHolder() == null) return;
        if (vrReportParams != null) {
            // VR sequences are 1-based: position 0 is sent as ad_sequence "1" and tracked under
            // key 1 in the data holder.
            int index = showItemPosition + 1;
            QAdVrReportParams params = vrReportParams.newBuilder().build();
            params.addParam("ad_sequence", index + "");
            // The original exposure is sent at most once per sequence for this data holder.
            if (!getDataHolder().isDoCycleCardItemVrOriginalExposure(index)) {
                QAdLog.i(TAG, "vr reportOriginExposure");
                QAdVrReport.reportOriginExposure(view, params, "poster");
                getDataHolder().setCycleCardItemVrOriginalExposure(index, true);
            } else {
                QAdLog.i(TAG, "vr has reportOriginExposure");
            }

            // The effective exposure needs the view on screen and passing isValidExposure at 0.5;
            // otherwise the flag stays false and a later call tries again.
            if (!getDataHolder().isDoCycleCardItemVrEffectiveExposure(index)) {
                QAdLog.i(TAG, "vr reportEffectExposureWithId");
                boolean visibleInScreen = AdUIUtils.isVisibleInScreen(view);
                if (visibleInScreen && FocusExposureRunnable.isValidExposure(view, 0.5f)) {
                    QAdVrReport.reportEffectExposureWithId(view, params, "poster");
                    getDataHolder().setCycleCardItemVrEffectiveExposure(index, true);
                }
            } else {
                QAdLog.i(TAG, "vr has reportEffectExposureWithId");
            }
        }
    }

    private int getCardIndex() {
        // Falls back to 0 when no view is bound, so the reports then use the first item.
        if (mCycleCardView != null) {
            return mCycleCardView.getCurrentShowItemCardIndex();
        }
        return 0;
    }

    private AdOrderItem getCycleCardItem(int posterItemPosition) {
        if (mAdFeedCycleCardPoster != null) {
            List<AdFeedCycleCardPosterItemInfo> cardPosterItemList = mAdFeedCycleCardPoster.card_item_list;
            // Returns null for a position at or past the list size.
            if (cardPosterItemList != null && cardPosterItemList.size() > posterItemPosition) {
                return mAdFeedCycleCardPoster.card_item_list.get(posterItemPosition).order_item;
            }
        }
        return null;
    }

    @Override
    public void setPlayer(IQADPlayer player) {
        super.setPlayer(player);
        mPlayer = player;
        if (mCycleCardView != null) {
            mCycleCardView.setPlayer(player);
        }
    }
}
