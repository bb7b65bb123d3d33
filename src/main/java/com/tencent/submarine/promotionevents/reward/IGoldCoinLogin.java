/*
 * Contract for showing a login reminder on the gold coin widget, as plain text or with an icon,
 * and for removing it.
 */
package com.tencent.submarine.promotionevents.reward;

import android.graphics.drawable.Drawable;

public interface IGoldCoinLogin {
    // 显示登录提醒框
    void showGoldLogin(String text);

    // 显示带图标的登录提醒框
    void showGoldLogin(String text, Drawable drawable);

    // 移除登录提醒框
    void hideGoldLogin();
}
