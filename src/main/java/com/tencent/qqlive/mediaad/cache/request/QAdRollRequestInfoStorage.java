package com.tencent.qqlive.mediaad.cache.request;

import com.tencent.qqlive.adinfo.QAdRequestInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The roll-ad request infos kept for the video being played, by ad type. Each new roll-ad impl
 * starts them afresh.
 */
public class QAdRollRequestInfoStorage {
    private final Map<Integer, QAdRequestInfo> mRequestInfos = new ConcurrentHashMap<>();

    private static class Holder {
        private static final QAdRollRequestInfoStorage INSTANCE = new QAdRollRequestInfoStorage();
    }

    public static QAdRollRequestInfoStorage getInstance() {
        return Holder.INSTANCE;
    }

    public void resetAdRollRequestInfo() {
        mRequestInfos.clear();
    }
}
