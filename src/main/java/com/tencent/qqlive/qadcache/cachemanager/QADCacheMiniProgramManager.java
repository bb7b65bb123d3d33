package com.tencent.qqlive.qadcache.cachemanager;

import android.text.TextUtils;

import com.tencent.qqlive.qadcache.bean.MiniProgramInfo;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches ahead the packages of the mini programs that the ads of an answer (T) open, each ad
 * action (R) giving one. Subclasses take the actions from the answer (parseCacheParams) and turn
 * each valid one into a MiniProgramInfo; the infos are handed on by priority, each package url
 * once. The WeChat mini-program SDK that keeps the packages is not here: the hand-over is logged.
 */
public abstract class QADCacheMiniProgramManager<T, R> {
    private static final String TAG = "[QADCache]QADCacheMiniProgramManager";
    /** The package urls handed on, so none goes twice. */
    protected static final Set<String> sHandedUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** The app names whose package info was asked for. */
    protected static final Set<String> sLoadedPackages = Collections.newSetFromMap(new ConcurrentHashMap<>());

    protected abstract boolean parseCacheParams(T data);

    protected abstract List<MiniProgramInfo<R>> getMiniProgramInfo();

    protected abstract boolean isEffectMiniProgramOrder(R data);

    protected abstract MiniProgramInfo<R> getMiniProgramInfo(R data, Map<String, String> vrReportParams);

    public void cacheMiniProgramResource(T data) {
        if (!isCacheMiniProgramEnabled()) {
            return;
        }
        if (parseCacheParams(data)) {
            doCacheResourceInternal(getMiniProgramInfo());
        }
    }

    protected boolean isCacheMiniProgramEnabled() {
        return true;
    }

    protected List<MiniProgramInfo<R>> getMiniProgramInfo(MapCacheParam<R> param) {
        List<MiniProgramInfo<R>> list = new ArrayList<>();
        if (param == null || param.adActions == null) {
            return list;
        }
        for (R action : param.adActions) {
            MiniProgramInfo<R> info = getMiniProgramInfo(action, param.getVrReportParams(action));
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    protected MiniProgramInfo<R> createMiniProgramInfo(R data, String adTraceData, String token, String url,
            String wxaAppId, String appName, Map<String, String> vrReportParams) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MiniProgramInfo<R> info = new MiniProgramInfo<>();
        info.data = data;
        info.adTraceData = adTraceData;
        info.token = token;
        info.url = url;
        info.wxaAppId = wxaAppId;
        info.appName = appName;
        info.vrReportParams = vrReportParams;
        return info;
    }

    protected void loadPackageInfo(String appName) {
        if (!TextUtils.isEmpty(appName)) {
            sLoadedPackages.add(appName);
        }
    }

    protected void doCacheResourceInternal(List<MiniProgramInfo<R>> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<MiniProgramInfo<R>> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Integer.compare(b.priority, a.priority));
        for (MiniProgramInfo<R> info : sorted) {
            if (sHandedUrls.add(info.url)) {
                QAdLog.i(TAG, "cacheMiniProgram: " + info.appName + " " + info.url + " (no mini-program SDK here)");
            }
        }
    }
}
