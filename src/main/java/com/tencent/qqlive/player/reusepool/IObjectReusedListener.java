/*
 * Lets an object be told when the pool hands it over for reuse.
 */
package com.tencent.qqlive.player.reusepool;

public interface IObjectReusedListener {
    /**
     * 对象被复用啦!
     */
    void onObjectReused();
}
