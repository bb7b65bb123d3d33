package com.tencent.submarine.movement.logic.callback;

import com.tencent.submarine.movement.logic.bean.SignInMovementInfo;

/**
 * sign in Movement 事件回调接口 .
 */
public interface SignInMovementResultCallback {
    /**
     * 活动信息回调 .
     *
     * @param info SignInMovementInfo , 活动信息 .
     */
    void onResult(SignInMovementInfo info);
}
