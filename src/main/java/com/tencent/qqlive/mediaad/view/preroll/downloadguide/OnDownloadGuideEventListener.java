package com.tencent.qqlive.mediaad.view.preroll.downloadguide;

/**
 * Callbacks from the download guide popup: item click, show, hide and exit animation end.
 */
public interface OnDownloadGuideEventListener {
    /**
     * 点击了item
     * @param index 点击item对应的index
     */
    void onClick(int index);

    /**
     * 退场结束后的回调
     */
    void onExitAnimationEnd();

    /**
     * 显示弹窗
     */
    void onShow();

    /**
     * 隐藏弹窗
     */
    void onHide();
}
