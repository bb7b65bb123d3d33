/*
 * Combines the circle, login and notice contracts of the gold coin widget and adds its width limit
 * and click handling.
 */
package com.tencent.submarine.promotionevents.reward;

import android.view.View;

public interface IGoldCoin extends IGoldCoinCircle, IGoldCoinLogin, IGoldCoinNotice {
    // 设置金币框的最大宽度
    void setMaxWidth(float maxWidth);

    //设置金豆的点击事件
    void setOnClickListener(View.OnClickListener onClickListener);
}
