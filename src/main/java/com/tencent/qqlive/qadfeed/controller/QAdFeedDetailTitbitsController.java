/*
 * Controller for the titbits feed ad in the floating layer. Its main task is to build the
 * highlight button controller, using either the data holder's highlight data or the action
 * button's fields. Each mapped color is turned into a hex string and set on that controller. It
 * reports a play time of 0 and normal exposure, and does nothing on a valid exposure. The share
 * item comes from the image poster, and the vid and sdtfrom come from the split-page item of the
 * matching action.
 */
package com.tencent.qqlive.qadfeed.controller;

import android.content.Context;

import com.tencent.qqlive.bridge.adapter.QADExtraServiceAdapter;
import com.tencent.qqlive.protocol.pb.AdAction;
import com.tencent.qqlive.protocol.pb.AdActionButton;
import com.tencent.qqlive.protocol.pb.AdActionField;
import com.tencent.qqlive.protocol.pb.AdExposureType;
import com.tencent.qqlive.protocol.pb.AdFeedImagePoster;
import com.tencent.qqlive.protocol.pb.AdShareItem;
import com.tencent.qqlive.protocol.pb.AdSplitPageItem;
import com.tencent.qqlive.qadcommon.actionbutton.QAdHighLightBtnController;
import com.tencent.qqlive.qadfeed.model.QAdFeedHighLightData;
import com.tencent.qqlive.qadfeed.utils.QAdFeedDataHelper;
import com.tencent.qqlive.qadutils.QAdLog;

/************************************************************************
 *
 * 浮层小剧场 控制类
 *
 ************************************************************************/
public class QAdFeedDetailTitbitsController extends QAdFeedBaseController {

    private static final String TAG = "QAdFeedDetailTitbitsController";

    /**
     * cellWidth and isSecondaryPage are stored in fields inherited from the base controller.
     */
    public QAdFeedDetailTitbitsController(Context context,
                                          int cellWidth,
                                          boolean isSecondaryPage) {
        super(context);
        mCellWidth = cellWidth;
        mSecondaryPage = isSecondaryPage;
    }

    /**
     * 创建高亮按钮控制器
     * 来源是DataHolder或 ActionButton
     */
    @Override
    protected QAdHighLightBtnController createHighLightBtnController(AdActionButton actionButton){
        // The data holder takes precedence. If a holder exists but has no highlight data, the
        // result is null and the action button is never consulted.
        if(getDataHolder()!=null) {
            QAdFeedHighLightData highLightData = getDataHolder().getHighLightData();
            if (null == highLightData) {
                return null;
            }
            // The highlight delay and both highlight colors go into the constructor. The calls
            // below then set the normal text and background colors, and set the highlight color
            // again, this time as a mapped int.
            QAdHighLightBtnController controller = new QAdHighLightBtnController(mDataHolder, mQAdFeedBaseView,
                    highLightData.getHighLightDelayTime(), highLightData.getColorHighLight(),
                    highLightData.getColorBgHighLight(), 0);
            //高亮Color
            setColorHighLight(QADExtraServiceAdapter.getMappingColorValueInt(highLightData.getColorHighLight()), controller);
            //设置文字的颜色和背景色
            setTextColorNormal(QADExtraServiceAdapter.getMappingColorValueInt(highLightData.getTextColor()), controller);
            setBgColorNormal(QADExtraServiceAdapter.getMappingColorValueInt(highLightData.getBgColor()), controller);
            return controller;
        }else if(actionButton!=null){
            // Delay and colors are read from the action button through QAdFeedDataHelper. The same
            // mapping-then-format step is used as in the holder branch.
            int delayTime = QAdFeedDataHelper.getHighLightDelayTime(actionButton);
            String color = QAdFeedDataHelper.getHighLightColor(actionButton);
            String bgColor = QAdFeedDataHelper.getBgHighLightColor(actionButton);
            QAdHighLightBtnController controller = new QAdHighLightBtnController(mDataHolder, mQAdFeedBaseView, delayTime, color, bgColor, 0);
            //设置文字的颜色和背景色
            setTextColorNormal(QADExtraServiceAdapter.getMappingColorValueInt(QAdFeedDataHelper.getActionTextColor(actionButton)), controller);
            setBgColorNormal(QADExtraServiceAdapter.getMappingColorValueInt(QAdFeedDataHelper.getActionTextBackground(actionButton)), controller);
            //高亮Color
            setColorHighLight(QADExtraServiceAdapter.getMappingColorValueInt(QAdFeedDataHelper.getHighLightColor(actionButton)), controller);
            return controller;
        }
        // Reached when there is neither a holder nor an action button.
        return null;
    }

    /**
     * Color ints become "#" plus eight lowercase hex digits, so 0xFF3366CC gives "#ff3366cc" and
     * 0x00000000 gives "#00000000".
     */
    protected void setColorHighLight(Integer color, QAdHighLightBtnController highLightController) {
        // A null mapped color leaves the controller's current value untouched. The same rule holds
        // in the two setters below.
        if(color!=null) {
            highLightController.setColorHighLight(String.format("#%08x", color));
        }
    }

    protected void setTextColorNormal(Integer color, QAdHighLightBtnController highLightController){
        if(color!=null) {
            highLightController.setColorNormal(String.format("#%08x", color));
        }
    }

    protected void setBgColorNormal(Integer color, QAdHighLightBtnController highLightController) {
        if(color!=null) {
            highLightController.setBgColorNormal(String.format("#%08x", color));
        }
    }

    @Override
    protected void handlerValidExposure(){

    }

    @Override
    protected long getPlayTime() {
        return 0;
    }

    @Override
    protected AdShareItem getShareItem() {
        // Null when no image poster is set.
        if(mAdFeedImagePoster!=null){
            return mAdFeedImagePoster.shareItem;
        }
        return null;
    }

    @Override
    protected AdExposureType getExposureType() {
        return AdExposureType.AD_EXPOSURE_TYPE_NORMAL;
    }

    @Override
    protected String getSdtfrom(AdActionField adActionField) {
        // mAdFeedInfo and its action_dict must be non-null, because they are dereferenced before
        // any check.
        AdAction action = mAdFeedInfo.action_dict.get(adActionField.getValue());
        if (action != null && action.split_page_item != null) {
            return action.split_page_item.sdtfrom;
        }
        // Falls back to the base controller's value when the action has no split-page item.
        return super.getSdtfrom(adActionField);
    }

    @Override
    protected String getVid(AdActionField adActionField) {
        AdAction action = mAdFeedInfo.action_dict.get(adActionField.getValue());
        if (action != null && action.split_page_item != null) {
            return action.split_page_item.vid;
        }else{
            QAdLog.e(TAG, "AdActionField = " + adActionField.name() + " adAction = null" );
        }
        // Unlike getSdtfrom, no base-class fallback is used, so a missing action or split-page
        // item yields null.
        return null;
    }

}
