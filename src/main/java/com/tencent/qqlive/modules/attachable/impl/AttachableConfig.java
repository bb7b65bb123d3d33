/*
 * Holds process-wide settings for the attachable list: preload counts, behaviour flags, a
 * tab-config bridge and a preload listener. One lazily created instance holds every value except
 * the application context, which is a true static. Every setter, and init, returns the singleton
 * so calls can be chained. init stores the Application and sets the log debug mode; alreadyConfig
 * reports whether that has happened. The defaults are data preload forward 2 and backward 1,
 * player preload 1 each way, and all flags false.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.tencent.qqlive.modules.attachable.export.AttachPlayLog;

/**
 * AttachableConfig负责配置整体的控制，例如是否为debug模式、数据预加载数量
 */
public class AttachableConfig {

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily. The JVM's class-initialization rules make that creation happen only once.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AttachableConfig INSTANCE = new AttachableConfig();
    }

    /**
     * Static rather than per instance, so alreadyConfig and getApplicationContext read whatever
     * the last successful init stored. It is typed as Application, so only the application-level
     * context is held.
     */
    static Application sApplicationContext;

    /**
     * 列表运行态配置
     */
    private int sFeedDataPreloadForwardCount = 2;
    private int sFeedDataPreloadBackwardCount = 1;
    private int sFeedPlayerPreloadForwardCount = 1;
    private int sFeedPlayerPreloadBackwardCount = 1;
    /**
     * Read through isReleaseSubPlayer. Like the other flags, it is false until set.
     */
    private boolean sIsReleaseSubPlayerOnRemove;
    /**
     * 是否比较所有可见Item，默认关闭
     */
    private boolean sCompareAllVisibleItem;
    private boolean sIsUseFindAttachableItemByChild;

    /**
     * Null until setPlayerPreloadListener is called, so getPlayerPreloadListener may return null.
     */
    private IPlayerPreloadListener sPlayerPreloadListener;

    /**
     * The default bridge ignores defValue and returns false for every key until
     * setITabConfigBridge replaces it.
     */
    private ITabConfigBridge sITabConfigBridge = new ITabConfigBridge() {
        @Override
        public boolean getConfigBool(String key, boolean defValue) {
            return false;
        }
    };

    public static AttachableConfig getInstance() {
        return AttachableConfig.InstanceHolder.INSTANCE;
    }

    /**
     * True only after an init with a non-null Application.
     */
    public boolean alreadyConfig() {
        return sApplicationContext != null;
    }

    public Context getApplicationContext() {
        return sApplicationContext;
    }

    public int getFeedDataPreloadBackwardCount() {
        return sFeedDataPreloadBackwardCount;
    }

    public int getFeedDataPreloadForwardCount() {
        return sFeedDataPreloadForwardCount;
    }

    public int getFeedPlayerPreloadBackwardCount() {
        return sFeedPlayerPreloadBackwardCount;
    }

    public int getFeedPlayerPreloadForwardCount() {
        return sFeedPlayerPreloadForwardCount;
    }

    public ITabConfigBridge getITabConfigBridge() {
        return sITabConfigBridge;
    }

    public IPlayerPreloadListener getPlayerPreloadListener() {
        return sPlayerPreloadListener;
    }

    /**
     * 初始化
     * @param context 上下文，直接传Application作为上下文
     * @param isDebug 是否是调试模式
     */
    public AttachableConfig init(Application context, boolean isDebug) {
        // A null context throws before anything is stored, so a failed init leaves the earlier
        // context and debug setting in place.
        if (context == null) {
            throw new RuntimeException("init context can not be empty!");
        }
        sApplicationContext = context;
        AttachPlayLog.setDebug(isDebug);
        // Any instance reached here is the singleton, since the constructor is private, so
        // chaining always lands on it.
        return getInstance();
    }

    public boolean isCompareAllVisibleItem() {
        return sCompareAllVisibleItem;
    }

    public boolean isReleaseSubPlayer() {
        return sIsReleaseSubPlayerOnRemove;
    }

    public boolean isUseFindAttachableItemByChild() {
        return sIsUseFindAttachableItemByChild;
    }

    /**
     * 比较所有可见Item，默认关闭
     * @param compareAllVisibleItem 是否比较所有可见Item
     */
    public AttachableConfig setCompareAllVisibleItem(boolean compareAllVisibleItem) {
        sCompareAllVisibleItem = compareAllVisibleItem;
        return getInstance();
    }

    public AttachableConfig setFeedDataPreloadBackwardCount(int feedDataPreloadBackwardCount) {
        sFeedDataPreloadBackwardCount = feedDataPreloadBackwardCount;
        return getInstance();
    }

    public AttachableConfig setFeedDataPreloadForwardCount(int feedDataPreloadForwardCount) {
        sFeedDataPreloadForwardCount = feedDataPreloadForwardCount;
        return getInstance();
    }

    public AttachableConfig setITabConfigBridge(ITabConfigBridge ITabConfigBridge) {
        sITabConfigBridge = ITabConfigBridge;
        return getInstance();
    }

    /**
     * Delegates straight to AttachPlayLog. Nothing is stored in this class.
     */
    public AttachableConfig setLogPrinter(AttachPlayLog.LogPrinter logPrinter) {
        AttachPlayLog.setLogPrinter(logPrinter);
        return getInstance();
    }

    public AttachableConfig setPlayerPreloadListener(IPlayerPreloadListener playerPreloadListener) {
        sPlayerPreloadListener = playerPreloadListener;
        return getInstance();
    }

    public AttachableConfig setReleaseSubPlayer(boolean isReleaseSubPlayerOnRemove) {
        sIsReleaseSubPlayerOnRemove = isReleaseSubPlayerOnRemove;
        return getInstance();
    }

    /**
     * 从child走，从下往上找
     * @param isUseFindAttachableItemByChild 是否从child反向往上查询Item
     */
    public AttachableConfig setUseFindAttachableItemByChild(boolean isUseFindAttachableItemByChild) {
        sIsUseFindAttachableItemByChild = isUseFindAttachableItemByChild;
        return getInstance();
    }

    /**
     * Private, so the holder's INSTANCE is the only object of this class.
     */
    private AttachableConfig() {
    }
}
