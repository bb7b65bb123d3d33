package com.tencent.submarine.business.push.api;

/**
 * Receives one status per check. It may be called before checkPushPermission returns.
 */
public interface PushPermissionCallback {

    /**
     * 权限回调
     *
     * @param status 回调状态
     */
    void onResult(PushPermissionStatus status);
}
