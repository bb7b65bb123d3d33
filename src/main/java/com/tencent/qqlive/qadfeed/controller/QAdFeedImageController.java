/*
 * Controller for image feed ads. It reports a play time of 0 and normal exposure. On a valid
 * exposure it can preload the landing web page and the VN page, and after view exposure it expands
 * the view's conversion info. A vid is resolved only for community or sport-on-demand feed styles.
 * Remarketing is shown only for three feed styles.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.content.Context;

import com.tencent.qqlive.protocol.pb.AdAction;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdExposureType;
import com.tencent.qqlive.protocol.pb.AdFeedStyle;
import com.tencent.qqlive.protocol.pb.AdPreloadItem;
import com.tencent.qqlive.protocol.pb.AdWebPreloadItem;
import com.tencent.qqlive.qadcore.profile.ProfileManager;
import com.tencent.qqlive.qadcore.videonative.VNPreloadManager;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

public class QAdFeedImageController extends QAdChannelFeedController {

    private static final String TAG = "[QAd]QAdFeedImageController";

    public QAdFeedImageController(Context context, int cellWidth) {
        super(context);
        mCellWidth = cellWidth;
    }

    @Override
    protected long getPlayTime() {
        return 0;
    }

    @Override
    protected AdExposureType getExposureType() {
        return AdExposureType.AD_EXPOSURE_TYPE_NORMAL;
    }

    @Override
    protected String getVid(AdActionField adActionField) {
        // Other styles get an empty string rather than null, and the action dictionary is never
        // read.
        if(!needGetVid()) {
            return "";
        }
        AdAction action = mAdFeedInfo.action_dict.get(adActionField.getValue());
        if (action != null && action.split_page_item != null) {
            return action.split_page_item.vid;
        }
        // Falls back to the parent controller when the action has no split-page item.
        return super.getVid(adActionField);
    }

    @Override
    protected void handlerValidExposure(){
        QAdLog.i(TAG, "handlerValidExposure");
        if (mAdOrderItem != null) {
            AdPreloadItem preloadItem = mAdOrderItem.preload_item;
            if (preloadItem != null) {
                AdWebPreloadItem webPreloadItem = preloadItem.webview_preload_item;
                // Web preload needs all of three conditions: the preload item is present,
                // enable_preload parses as true, and the profile config is enabled.
                if (webPreloadItem != null && QAdPBParseUtils.toBoolean(webPreloadItem.enable_preload) && ProfileManager.getInstance().isConfigEnable()) {
                    QAdLog.i(TAG, "start preload web page");
                    ProfileManager.getInstance().preload(mAdOrderItem.order_id, webPreloadItem.creative_id, QAdFeedDataHelper.convert(webPreloadItem.dest_url_list), null);
                }
            }
        }
        // VN preload depends only on a poster action being in the map, whatever happened with the
        // web preload above.
        if(mAdOrderItem!=null && mAdActionMap !=null && mAdActionMap.get(AdActionField.AD_ACTION_FIELD_POSTER)!=null){
            QAdLog.i(TAG, "start preload vn page");
            VNPreloadManager.getInstance().preload(mAdOrderItem.order_id, mAdActionMap.get(AdActionField.AD_ACTION_FIELD_POSTER));
        }
    }

    @Override
    protected void onViewExposure() {
        // The base exposure handling runs first, and then the view expands its conversion info.
        super.onViewExposure();
        if(mQAdFeedBaseView!=null){
            mQAdFeedBaseView.expendConversionInfo();
        }
    }

    /**
     * 判断是否展示再营销广告
     * 根据信息流Item的样式判断
     *
     * @return 是否展示
     */
    @Override
    protected boolean isShowRemarktingAd() {
        if (mAdFeedInfo != null) {
            AdFeedStyle style = mAdFeedInfo.feed_style;
            // Any other style, including a null style, returns false.
            return style == AdFeedStyle.AD_FEED_STYLE_NORMAL
                    || style == AdFeedStyle.AD_FEED_STYLE_CORNER
                    || style == AdFeedStyle.AD_FEED_STYLE_SHORT_NORMAL;
        }
        return false;
    }

    private boolean needGetVid() {
        int feedStyle = QAdFeedDataHelper.createAdFeedStyle(mAdFeedInfo);
        return QAdFeedUIHelper.isCommunityStyle(feedStyle) || QAdFeedUIHelper.isSportOnDemandStyle(feedStyle);
    }
}
