/*
 * Defines what a focus-ad controller exposes to its host. The host installs up to five kinds of
 * callback (feed, base, immersive, gesture, one-shot) through the setters. It then drives the
 * controller with selection, click, mute, animation and network events and asks it for the
 * exposure and click reports. The nested FocusView constants say which on-screen control a click
 * came from, so onFocusViewClick takes an int id instead of a View.
 */
package com.tencent.qqlive.modules.qadsdk.impl.v2.controller.focus;

import android.app.Dialog;
import android.view.View;

import com.tencent.qqlive.modules.qadsdk.impl.v2.controller.IQADFeedController;
import com.tencent.qqlive.qadfocus.interceptor.QAdFocusBindDataInterceptor;
import com.tencent.qqlive.qadreport.adclick.QAdStandardClickReportInfo;

/**
 * <p>
 *      广告焦点图的Controller接口，管理焦点图相关事件
 * </p>
 */
public interface IQADFeedFocusController extends IQADFeedController {

    /**
     * 焦点图控件标识
     */
    @interface FocusView {
        /**
         * Ids run from 1 to 10 with no gaps; each control needs its own value, or onFocusViewClick
         * cannot tell two sources apart.
         */
        int TITLE = 1;
        int SUB_TITLE = 2;
        int PLAYER_VIEW = 3;
        int NEGATIVE_FEEDBACK = 4;
        int IMMERSIVE_DETAIL = 5;
        int IMMERSIVE_SHARE = 6;
        int BACK = 7;
        int PLAYER_ACTION_BUTTON = 8;
        int SWITCH_TO_MUTE = 9;
        int CLOSE_BTN = 10;
    }

    /**
     * Each setter fills one callback channel, and the listener interfaces are separate types, so a
     * host implements only the ones its layout uses.
     */
    void setFocusToFeedListener(IQADFocusToFeedListener listener);

    void setBaseListener(IQADFeedFocusBaseListener listener);

    void setImmersiveListener(IQADFeedFocusImmersiveListener listener);

    void setGestureListener(IQADFeedFocusGestureListener listener);

    void setOneShotListener(IQADFeedFocusOneShotListener listener);

    /**
     * 当进入沉浸式详情页时被调用
     */
    void onEnterImmersiveMode();

    void updateClickInfo(QAdStandardClickReportInfo.ClickExtraInfo clickInfo);

    /**
     * Called when this focus item becomes the selected one; needReport says whether this selection
     * should also produce a report.
     */
    void onSelect(boolean needReport);

    /**
     * 取消播放器动画
     */
    void cancelAnimation();

    /**
     * 取消结束播放器的倒计时
     */
    void cancelImmediateScroll();

    /**
     * 动画视图可见性发送变化
     * @param visible 动画视图可见
     */
    void onOneShotAnimViewVisibleChange(boolean visible);

    /**
     * 焦点图控件点击
     * @param from 点击View
     * @see FocusView
     */
    void onFocusViewClick(@FocusView int from);


    /**
     * Same as the single-argument form, with an extra payload whose type depends on the control
     * that was clicked.
     */
    void onFocusViewClick(@FocusView int from, Object extra);

    /**
     * 更新静音按钮状态
     * @param mute 是否静音
     */
    void updateMuteStatus(boolean mute);

    /**
     * Passes both the dialog and the layout shown inside it, so the controller can work on the
     * dialog's content as well as the window.
     */
    void onFeedBackDialogShow(Dialog dialog, View layout);

    /**
     * 曝光埋点
     */
    void brokenVideoExposureVrReport();

    /**
     * 不满足曝光埋点
     * @param cause 未曝光的原因
     */
    void brokenVideoNoneExposureVrReport(int cause);

    /**
     * 上报点击info埋点
     * @param subPosId 点击位置
     */
    void brokenVideoFloatAreaClickVrReport(int subPosId);

    /**
     * 上报浮层关闭埋点
     */
    void brokenVideoFloatCloseBtnClickVrReport();

    void onAdNotFreeNet(CharSequence msg);

    void setMuteViewVisible(boolean visible);

    /**
     * Installs the interceptor that the controller consults when it binds focus data.
     */
    void setQAdFocusBindDataInterceptor(QAdFocusBindDataInterceptor interceptor);
}
