/*
 * Declares the constant sets that a host-side service listener uses to tag callbacks. They cover
 * which kind of callback fired (share, login, scan or permission), the specific login, share or
 * scan outcome, the login provider, and the share targets that can be offered.
 */
package com.tencent.adcore.view;

public abstract class AdServiceListener {
    public enum LoginType {
        wx,
        qq
    }

    public enum CallbackType {
        Share,
        Login,
        Scan,
        Permission
    }

    public enum LoginAction {
        loginFinish,
        loginCancel,
        logoutFinish,
        getUserVIPInfoFinish,
        getTickTotalFinish,
        refreshTokenFinish
    }

    public enum ShareAction {
        fetchImgCancel,
        launched,
        shareSuccess,
        shareFailed,
        refreshClicked,
        shareClicked,
        shareCanceled
    }

    public enum ScanAction {
        scanFinished,
        scanFailed,
        scanCancel
    }

    public enum ShareItem {
        refresh,
        wx,
        wxFriend,
        wxCircle,
        qq,
        qzone,
        weibo,
        qqWeibo,
        copy
    }
}
