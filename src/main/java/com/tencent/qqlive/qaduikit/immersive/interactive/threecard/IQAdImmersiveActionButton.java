/*
 * Action button updates a card must accept: progress, icon and text, each in a plain form and in a
 * form keyed by card entity type.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard;

import androidx.annotation.DrawableRes;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntityType;

public interface IQAdImmersiveActionButton {

    /**
     * 更新进度
     *
     * @param progress 进度
     */
    void updateBtnProgress(float progress);

    /**
     * 更新按钮图标
     *
     * @param iconUrl 按钮图标url
     */
    void updateActBtnIcon(String iconUrl, @DrawableRes int iconResId);

    /**
     * In the three-card host, this is applied only to cards whose type matches entityType.
     */
    void updateActBtnIcon(AdFloatCardEntityType entityType, String iconUrl, @DrawableRes int iconResId);


    /**
     * 更新按钮文案
     *
     * @param actBtnText 按钮文案
     */
    void updateActBtnText(String actBtnText);

    /**
     * Typed text update, filtered by card type in the same way as the typed icon update.
     */
    void updateActBtnText(AdFloatCardEntityType entityType, String actBtnText);

}
