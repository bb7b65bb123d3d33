/*
 * Issues live-stream CGI requests through a live info getter picked by play type, and stores each
 * request's inputs under the id the getter returns. When the getter calls back, the stored inputs
 * are looked up and removed; a callback whose id has nothing stored is treated as cancelled and
 * dropped. On success, the returned live info becomes a media source for the listener. That source
 * is a DRM or plain URL source for the normal or back-play address, may carry download parameters,
 * and gets CDN headers when it is a plain URL source.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.requester;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.ITVKTPVideoInfoDescriptor;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.ITVKMediaSource;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.TVKMediaSourceFactory;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.TVKUrlMediaSource;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.api.ITVKLiveInfoGetter;
import com.tencent.qqlive.tvkplayer.vinfo.api.TVKDataGetterError;
import com.tencent.qqlive.tvkplayer.vinfo.api.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.api.TVKVInfoGetterFactory;
import com.tencent.qqlive.tvkplayer.vinfo.api.TVKVideoInfoRequestParam;
import com.tencent.qqlive.tvkplayer.vinfo.api.param.TVKCGIRequestParam;
import com.tencent.qqlive.tvkplayer.vinfo.api.param.TVKErrorInputParam;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;

/**
 * 直播类型的QQLiveAsset拉取类，负责拉取CGI数据
 */
class TVKQQLiveAssetLiveRequester extends TVKBaseQQLiveAssetRequester {
	// 请求实体类
	@NonNull
	private final ITVKLiveInfoGetter mLiveInfoGetter;

	/**
	 * 构造函数
	 *
	 * @param inputParam      输入参数
	 * @param looper          请求消息分派到的looper线程
	 * @param netInfoListener 请求结束回调
	 */
	public TVKQQLiveAssetLiveRequester(@NonNull TVKPlayerContext inputParam, @Nullable Looper looper,
			@NonNull ITVKOnNetVideoInfoListener netInfoListener) {
		super(inputParam, netInfoListener);

		// Field initializers run as soon as super returns, so mLiveInfoGetterListener is already
		// set when it is registered below. Every getter result goes through it.
		mLiveInfoGetter = TVKVInfoGetterFactory.createLiveInfoGetter(looper);
		mLiveInfoGetter.setTVKContext(inputParam.getTVKContext());
		mLiveInfoGetter.setListener(mLiveInfoGetterListener);
	}

	@Override
	public int requestNetVideoInfo(@NonNull TVKVideoInfoRequestParam reqParam,
			@NonNull TVKCGIRequestParam cgiReqParam,
			@NonNull TVKErrorInputParam errorInputParam) {
		int requestId;
		int playType = reqParam.getPlayerVideoInfo().getPlayType();
		// Only play types 1 and 6 issue a request. Any other type logs a warning and yields -1.
		switch (playType) {
			case 1:
				requestId = mLiveInfoGetter.requestLiveInfoForType1(reqParam, cgiReqParam, errorInputParam);
				break;
			case 6:
				requestId = mLiveInfoGetter.requestLiveInfoForType6(reqParam, cgiReqParam, errorInputParam);
				break;
			default:
				mLogger.warn("requestNetVideoInfo, unhandled playType=" + playType);
				requestId = -1;
		}
		// An id of -1 means no request went out, so nothing is stored. The stored entry is what
		// later marks a callback for this id as still wanted.
		if (requestId != -1) {
			putRequestParam(requestId, new InputRequestParam(reqParam, cgiReqParam, errorInputParam));
		}
		return requestId;
	}

	@Override
	public void cancelRequest(int requestId) {
		mLiveInfoGetter.cancelRequest(requestId);
		// Dropping the stored inputs makes any late callback for this id find null and return
		// early, even if the getter still delivers it.
		removeRequestParam(requestId);
	}

	private void onLiveVideoInfoRespSuccess(int requestId, TVKLiveVideoInfo videoInfo) {
		InputRequestParam inputReqParam = getRequestParam(requestId);
		if (inputReqParam == null) {
			mLogger.info("onLiveVideoInfoRespSuccess, requestId=" + requestId
					+ " getInputReqParam=null, request may be cancelled");
			return;
		}
		// The entry is removed before preprocessing, so each id reaches the listener at most once.
		// A repeated callback would find null.
		removeRequestParam(requestId);
		// When the base class's preprocessing returns false, the listener is not called from here.
		boolean valid = preprocessOnCGISuccess(requestId, videoInfo);
		if (!valid) {
			return;
		}
		ITVKMediaSource mediaSource = generateMediaSource(videoInfo);
		mOnNetVideoInfoListener.onSuccess(requestId, mediaSource, videoInfo);
	}

	@NonNull
	private ITVKMediaSource generateMediaSource(TVKLiveVideoInfo videoInfo) {
		String playUrl;
		// Back play asks the video info for an address at the input's back-play time offset
		// instead of the normal play URL.
		if (mRuntimeParam.isLiveBackPlay()) {
			playUrl = videoInfo.getLiveBackPlayUrl(mInputParam.getLiveBackPlayTimeSec());
		} else {
			playUrl = videoInfo.getPlayUrl();
		}
		final int drmType = getDrmType(videoInfo);
		final String drmUrl = videoInfo.getDrmCkc();
		ITVKMediaSource mediaSource;
		// Both conditions must hold. For example, a valid DRM type with an empty CKC string still
		// falls through to a plain URL source.
		if (isDrmTypeValid(drmType) && !TextUtils.isEmpty(drmUrl)) {
			// 如果有DRM，走DRM流程
			mediaSource = TVKMediaSourceFactory.createLiveDrmMediaSource(
					drmType, playUrl, videoInfo.getDrmCkc(), mInputParam.getUserInfo().getLoginCookie());
		} else {
			mediaSource = TVKMediaSourceFactory.createUrlMediaSource(playUrl);
		}

		// The TPVideoInfo is skipped only for back play with the proxy config switched off. In
		// every other case, the source from either factory branch is cast to
		// ITVKTPVideoInfoDescriptor.
		if (mRuntimeParam.isLiveBackPlay() && !TVKMediaPlayerConfig.PlayerConfig.live_back_play_use_proxy.getValue()) {
			// 回放且不走代理
			mLogger.info("live back play not use proxy and not need set TPVideoInfo");
		} else {
			final ArrayList<TPDownloadParamData> dlParamList =
					buildTPDownloadParamDataListForLive(videoInfo, mInputParam.getFlowId());
			// 关联tp信息
			TPVideoInfo tpVideoInfo = new TPVideoInfo.Builder().fileId(videoInfo.getVid())
					.downloadParamList(dlParamList).build();
			((ITVKTPVideoInfoDescriptor) mediaSource).setTPVideoInfo(tpVideoInfo);
		}

		// CDN headers are attached only when the source is a TVKUrlMediaSource.
		if (mediaSource instanceof TVKUrlMediaSource) {
			((TVKUrlMediaSource) mediaSource).setHttpHeaders(mInputParam.getUserInfo().getCdnHttpHeader());
		}
		return mediaSource;
	}

	private ArrayList<TPDownloadParamData> buildTPDownloadParamDataListForLive(
			@NonNull TVKLiveVideoInfo videoInfo, String flowId) {
		final ArrayList<TPDownloadParamData> dlParamList = new ArrayList<>();
		final TPDownloadParamData tpDownloadParamData = new TPDownloadParamData();

		// 下载类型取决于流类型
		if (videoInfo.getStream() == 1) {
			// Stream value 1 selects download type 12. Every other stream value selects 5.
			tpDownloadParamData.setDlType(12);
		} else {
			tpDownloadParamData.setDlType(5);
		}
		tpDownloadParamData.setDownloadFileID(videoInfo.getVid());
		tpDownloadParamData.setPlayDefinition(videoInfo.getCurDefinition().getDefnName());
		// 期望时延，秒转毫秒
		tpDownloadParamData.setExpectDelay(videoInfo.getExpectDelaySec() * 1000);
		tpDownloadParamData.setFlowId(flowId);

		// The decryption key, randoms and nonce are copied unchanged from the CGI response into
		// the download parameters.
		tpDownloadParamData.setDecKey(videoInfo.getDecKey());
		tpDownloadParamData.setRandoms(videoInfo.getRandoms());
		tpDownloadParamData.setNonce(videoInfo.getNonce());

		// The list always holds exactly one entry, built for this single live stream.
		dlParamList.add(tpDownloadParamData);

		return dlParamList;
	}

	/**
	 * Failure handling follows the same order as success: look up, return early if cancelled,
	 * remove, preprocess, then notify.
	 */
	private final ITVKLiveInfoGetter.ILiveInfoGetterListener mLiveInfoGetterListener =
			new ITVKLiveInfoGetter.ILiveInfoGetterListener() {

		@Override
		public void onSuccess(int requestId, @NonNull TVKLiveVideoInfo tvkLiveVideoInfo) {
			onLiveVideoInfoRespSuccess(requestId, tvkLiveVideoInfo);
		}

		@Override
		public void onFailure(int requestId, @NonNull TVKDataGetterError dataGetterError,
				TVKLiveVideoInfo tvkLiveVideoInfo) {
			InputRequestParam inputReqParam = getRequestParam(requestId);
			if (inputReqParam == null) {
				mLogger.info("onFailure, requestId=" + requestId
						+ " getRequestParam=null, request may be cancelled");
				return;
			}
			removeRequestParam(requestId);
			// A false result from base preprocessing means the failure is not forwarded to the
			// listener.
			boolean valid = preprocessOnCGIFailure(requestId, dataGetterError, tvkLiveVideoInfo);
			if (!valid) {
				return;
			}
			mOnNetVideoInfoListener.onFailure(requestId, dataGetterError, tvkLiveVideoInfo);
		}
	};
}
