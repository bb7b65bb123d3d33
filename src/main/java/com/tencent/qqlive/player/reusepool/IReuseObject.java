package com.tencent.qqlive.player.reusepool;

/**
 * 需要池管理的对象
 */
public interface IReuseObject {
    /**
     * 对象是否已经准备好了
     * @return true表示已准备好
     */
    boolean isObjectPrepared();

    /**
     * 对象被复用啦
     */
    void setObjectReused();

    /**
     * 设置监听器，能收到复用被回调
     * @param listener
     */
    void setObjectReusedListener(IObjectReusedListener listener);

    /**
     * 主动销毁对象
     */
    void activeDestroy();
}
