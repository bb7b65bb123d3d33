/*
 * Mutable play parameters of one playable card, set through chained setters that each return this.
 * A new instance is in small-screen mode and not auto-play, with no key, data or proxy type, and
 * both keep flags false.
 */
package com.tencent.qqlive.modules.attachable.export;

/**
 * 一个可播放卡片的播放参数：播放key、播放数据、播放器代理类型及播放方式
 */
public class ViewPlayParams {
    /**
     * Null until setPlayKey is called.
     */
    private String mPlayKey;
    private Object mMetaData;
    private boolean mAutoPlay;
    /**
     * The only field that defaults to true, so a card is in small-screen mode unless
     * setSmallScreen(false) is called.
     */
    private boolean mSmallScreen = true;
    private boolean mKeepPlayDataRemoved;
    private boolean mKeepPlayScrolledOut;
    /**
     * Holds a Class object rather than an instance; null until setPlayerProxyType is called.
     */
    private Class<?> mPlayerProxyType;

    public String getPlayKey() {
        return mPlayKey;
    }

    public ViewPlayParams setPlayKey(String playKey) {
        mPlayKey = playKey;
        return this;
    }

    public Object getMetaData() {
        return mMetaData;
    }

    public ViewPlayParams setMetaData(Object metaData) {
        mMetaData = metaData;
        return this;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public ViewPlayParams setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        return this;
    }

    public boolean isSmallScreen() {
        return mSmallScreen;
    }

    public ViewPlayParams setSmallScreen(boolean smallScreen) {
        mSmallScreen = smallScreen;
        return this;
    }

    public boolean isKeepPlayDataRemoved() {
        return mKeepPlayDataRemoved;
    }

    public ViewPlayParams setKeepPlayDataRemoved(boolean keepPlayDataRemoved) {
        mKeepPlayDataRemoved = keepPlayDataRemoved;
        return this;
    }

    public boolean isKeepPlayScrolledOut() {
        return mKeepPlayScrolledOut;
    }

    public ViewPlayParams setKeepPlayScrolledOut(boolean keepPlayScrolledOut) {
        mKeepPlayScrolledOut = keepPlayScrolledOut;
        return this;
    }

    public Class<?> getPlayerProxyType() {
        return mPlayerProxyType;
    }

    public ViewPlayParams setPlayerProxyType(Class<?> playerProxyType) {
        mPlayerProxyType = playerProxyType;
        return this;
    }
}
