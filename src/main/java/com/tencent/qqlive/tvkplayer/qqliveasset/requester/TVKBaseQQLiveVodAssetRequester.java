/*
 * Turns a successful VOD info response into a media source and reports it through the listener
 * given to the constructor. A response is handled only while its request param is still stored.
 * The param is removed before anything else, and a subclass hook may then stop the flow. Otherwise
 * one source kind is chosen in fixed priority (DRM, nested m3u8 with separate audio and video,
 * clip, plain URL). A TPVideoInfo with download params built from the input and runtime params is
 * attached to it, marked offline for download-proxy responses. The static proxy-cache listener is
 * shared by all instances and only delegates offline lookups to TPPlayerMgr.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.requester;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKPlayerFromType;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.common.TVKTPDownloadParamDataBuilder;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.ITVKTPVideoInfoDescriptor;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.ITVKMediaSource;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.TVKMediaSourceFactory;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.TVKUrlMediaSource;
import com.tencent.qqlive.tvkplayer.tools.utils.d;
import com.tencent.qqlive.tvkplayer.vinfo.api.e;
import com.tencent.qqlive.tvkplayer.vinfo.api.f;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class will post a VOD request and provide the result through ITVKOnNetVideoInfoListener.
 *
 */
public abstract class TVKBaseQQLiveVodAssetRequester extends TVKBaseQQLiveAssetRequester {

    // ProxyCacheListener
    protected static final e sProxyCacheListener
            = new e() {
        // Returns the offline record info that TPPlayerMgr holds for this vid and definition.
        @Override
        public String getOfflineCache(String vid, String definition) {
            return TPPlayerMgr.getOfflineRecordVinfo(vid, definition);
        }

        // Returns the offline record duration in milliseconds that TPPlayerMgr holds for this vid
        // and definition.
        @Override
        public long getRecordDurationMs(String vid, String definition) {
            return TPPlayerMgr.getOfflineRecordDurationMs(vid, definition);
        }

    };

    public TVKBaseQQLiveVodAssetRequester(@NonNull TVKPlayerContext playerContext,
                                          @NonNull ITVKOnNetVideoInfoListener onNetVideoInfoListener) {
        super(playerContext, onNetVideoInfoListener);
    }

    protected void onVodVideoInfoRespSuccess(int requestId, @NonNull TVKVodVideoInfo vodVideoInfo) {
        // A missing param means the request is no longer tracked (the log names cancellation), so
        // the late response is dropped without any callback.
        if (getRequestParam(requestId) == null) {
            mLogger.b("onVodVideoInfoRespSuccess, requestId="
                    + requestId + " getInputReqParam=null, request may be cancelled");
            return;
        }
        // Removing the param before notifying means a second response for the same id finds null
        // above and returns, so each request id is answered at most once.
        removeRequestParam(requestId);

        // When the hook returns false this method sends neither success nor failure.
        boolean continueCreateTVKMediaSource = preprocessOnCGISuccess(requestId, vodVideoInfo);
        if (!continueCreateTVKMediaSource) {
            return;
        }

        ITVKMediaSource tvkMediaSource = generateMediaSource(vodVideoInfo);
        if (tvkMediaSource == null) {
            mLogger.d("generateMediaSource return null, notify error");

            // Failure uses code 111014 and passes no net video info, since no source could be
            // built from it.
            f errorInfo = new f.a_2(d.a)
                    .a(111014).a("createMediaSource return null")
                    .a();

            mOnNetVideoInfoListener.onFailure(requestId, errorInfo, null);
            return;
        }

        mOnNetVideoInfoListener.onSuccess(requestId, tvkMediaSource, vodVideoInfo);
    }

    /**
     * Generate media source for VOD.
     *
     * @param vodVideoInfo VOD video info
     * @return TVKMediaSource
     */
    @Nullable
    private ITVKMediaSource generateMediaSource(@NonNull TVKVodVideoInfo vodVideoInfo) {
        ITVKMediaSource mediaSource;
        // Order decides the kind when several tests match. For example, a video with a valid DRM
        // type and non-empty CKC that also has a master m3u8 gets a DRM source. Download type 4
        // with no CKC and no master m3u8 reaches the clip branch.
        if (isDrmVideoSource(vodVideoInfo)) {
            mediaSource = TVKMediaSourceFactory.createVodDrmMediaSource(getDrmType(vodVideoInfo), vodVideoInfo.getPlayUrl(),
                    vodVideoInfo.getCkc(), mInputParam.getUserInfo().getLoginCookie(), vodVideoInfo);
            mLogger.b("generateMediaSource, createVodDrmMediaSource");
        } else if (isNestM3u8AVSVideoSource(vodVideoInfo)) {
            mediaSource = TVKMediaSourceFactory.createNestM3u8AVSMediaSource(vodVideoInfo);
            mLogger.b("generateMediaSource createNestM3u8AVSMediaSource");
        } else if (isClipNetVideoSource(vodVideoInfo)) {
            mediaSource = TVKMediaSourceFactory.createVodClipMediaSource(mLogger.a(), vodVideoInfo);
            mLogger.b("generateMediaSource createVodClipMediaSource");
        } else {
            mediaSource = TVKMediaSourceFactory.createUrlMediaSource(vodVideoInfo.getPlayUrl());
            mLogger.b("generateMediaSource, createUrlMediaSource");
        }

        // A null here is reported by the caller as error 111014.
        if (mediaSource == null) {
            mLogger.d("TVKMediaSourceFactory, create media source return null");
            return null;
        }

        // 构建tpVideoInfo
        TVKTPDownloadParamDataBuilder.TVKBuildDownloadParams tvkBuildDownloadParams =
                new TVKTPDownloadParamDataBuilder.TVKBuildDownloadParams();
        // These fields feed buildTPDownloadParamDataListForVod; start and skip-end positions come
        // from the runtime param, the rest from the input param and response.
        tvkBuildDownloadParams.playerVideoInfo = mInputParam.getPlayerVideoInfo();
        tvkBuildDownloadParams.userInfo = mInputParam.getUserInfo();
        tvkBuildDownloadParams.definition = vodVideoInfo.getCurDefinition().getDefn();
        tvkBuildDownloadParams.isSelfAdaption = mInputParam.isAdaptiveDefinition();
        tvkBuildDownloadParams.flowId = mInputParam.getFlowId();
        tvkBuildDownloadParams.vodVideoInfo = vodVideoInfo;
        tvkBuildDownloadParams.startPositionMs = mRuntimeParam.getStartPositionMs();
        tvkBuildDownloadParams.skipEndPositionMs = mRuntimeParam.getSkipEndPositionMs();
        ArrayList<TPDownloadParamData> list =
                TVKTPDownloadParamDataBuilder.buildTPDownloadParamDataListForVod(tvkBuildDownloadParams);
        // The file id is built from the response and the input param's definition, while the
        // download params above use the response's current definition.
        TPVideoInfo tpVideoInfo = new TPVideoInfo.Builder()
                .fileId(TVKTPDownloadParamDataBuilder.buildFileIdForDLProxy(vodVideoInfo, mInputParam.getDefinition()))
                .downloadParamList(list)
                .build();

        // Only responses whose from type is the download proxy count as offline playback.
        boolean isOfflineMode = vodVideoInfo.getFromType() == TVKPlayerFromType.FROM_TYPE_DL_PROXY;

        mLogger.b("generateMediaSource, setTPVideoInfo, offline = " + isOfflineMode);
        if (isOfflineMode) {
            // In offline mode every download param is flagged offline and given the player video
            // info's extra request params map.
            for (TPDownloadParamData tpDownloadParamData : tpVideoInfo.getDownloadPraramList()) {
                tpDownloadParamData.setOffline(true);
                tpDownloadParamData.setExtInfoMap(mInputParam.getPlayerVideoInfo().getExtraRequestParamsMap());
            }
        } else {
            // Online mode builds one map holding the app_testid config value (empty string if
            // absent) under dl_param_app_testid. That same map instance is set on every download
            // param.
            Map<String, String> map = new HashMap<>();
            map.put("dl_param_app_testid",
                    mInputParam.getPlayerVideoInfo().getConfigMapValue("app_testid", ""));

            for (TPDownloadParamData tpDownloadParamData : tpVideoInfo.getDownloadPraramList()) {
                tpDownloadParamData.setExtInfoMap(map);
            }
        }

        ((ITVKTPVideoInfoDescriptor) mediaSource).setTPVideoInfo(tpVideoInfo);

        // CDN HTTP headers are applied only to plain URL sources and only when user info exists.
        if (mediaSource instanceof TVKUrlMediaSource && mInputParam.getUserInfo() != null) {
            ((TVKUrlMediaSource) mediaSource).setHttpHeaders(mInputParam.getUserInfo().getCdnHttpHeader());
        }

        mLogger.b("mediaSource=" + mediaSource);
        return mediaSource;
    }


    /**
     * A source counts as DRM only if its DRM type is valid and the CKC is non-empty; either alone
     * is not enough.
     */
    private boolean isDrmVideoSource(TVKVodVideoInfo vodVideoInfo) {
        return isDrmTypeValid(getDrmType(vodVideoInfo)) && !TextUtils.isEmpty(vodVideoInfo.getCkc());
    }

    /**
     * Download types 4 and 5 are the clip cases.
     */
    private boolean isClipNetVideoSource(TVKVodVideoInfo vodVideoInfo) {
        return vodVideoInfo.getDownloadType() == 4
                || vodVideoInfo.getDownloadType() == 5;
    }

    /**
     * Requires a nested m3u8 plus a current definition whose audio and video are separate.
     */
    private boolean isNestM3u8AVSVideoSource(TVKVodVideoInfo vodVideoInfo) {
        return isNestM3u8VideoSource(vodVideoInfo) && vodVideoInfo.getCurDefinition() != null
                && vodVideoInfo.getCurDefinition().isAvsSeparate();
    }

    /**
     * A master m3u8 info with an empty URL does not count as nested.
     */
    private boolean isNestM3u8VideoSource(TVKVodVideoInfo vodVideoInfo) {
        return vodVideoInfo.getMasterM3u8Info() != null
                && !TextUtils.isEmpty(vodVideoInfo.getMasterM3u8Info().getM3u8Url());
    }
}
