package com.tencent.qqlive.qadfocus.animation.provider;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.qadfocus.animation.ViewItem;

import java.util.List;

/**
 * <p> Provider基类，生成动画需要的View和View的动画 </p>
 */

public interface IFocusAdAnimationProvider {
    /**
     * 判断资源是否合法
     *
     * @return 资源合法返回true，非法返回false
     */
    boolean isValidate();

    /**
     * 创建动画资源item list
     *
     * @param activity activity
     * @return 返回动画item list
     */
    List<ViewItem> createAnimationItems(@NonNull Activity activity);

    /**
     * 设置目标View
     *
     * @param targetView 目标View
     */
    void setTargetView(View targetView);
}
