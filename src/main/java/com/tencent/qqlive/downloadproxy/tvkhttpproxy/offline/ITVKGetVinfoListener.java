/*
 * Callback pair for a video-info lookup: OnSuccess delivers the TVKVideoInfo, and onFailure
 * reports the vid, error code, detail code and message.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline;

import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * <p>Title: ITVKGetVinfoListener</p>
 */
public interface ITVKGetVinfoListener {

	/**
	 * 获取视频信息成功回调
	 */
	public void OnSuccess(TVKVideoInfo tvkDefinitionInfo);

	public void onFailure(String vid, int errCode, int detailErrorCode, String errorInfo);


}
