/*
 * Builds the requester that matches the play type in the context's player video info. It returns
 * null when that info is absent or the type has no handler. Every requester gets the caller's
 * listener wrapped in a hook listener together with the context's wrapper listener.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.requester;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtils;

public final class TVKQQLiveRequesterFactory {
	private static final String TAG = "TVKQQLiveRequesterFactory";

	@Nullable
	public static ITVKQQLiveAssetRequester createQQLiveRequester(
			@NonNull TVKPlayerContext inputParam, @Nullable Looper looper,
			@NonNull ITVKOnNetVideoInfoListener netInfoListener) {
		final TVKPlayerVideoInfo videoInfo = inputParam.getInputParam().getPlayerVideoInfo();
		if (videoInfo == null) {
			TVKLogUtils.e(TAG, "createQQLiveRequester, playerVideoInfo == null return");
			return null;
		}
		final TVKHookOnNetVideoInfoListener hookListener =
				new TVKHookOnNetVideoInfoListener(netInfoListener, inputParam.getWrapperListener());
		final int playType = videoInfo.getPlayType();
		// Types 1 and 6 go to the live requester, which only accepts those same two types. Types
		// 2, 3 and 8 go to VOD, and type 9 goes to the data-parser requester.
		switch (playType) {
			case 1:
			case 6:
				return new TVKQQLiveAssetLiveRequester(inputParam, looper, hookListener);
			case 2:
			case 3:
			case 8:
				return new TVKQQLiveAssetVodRequester(inputParam, looper, hookListener);
			case 9:
				return new TVKQQLiveAssetDataParserRequester(inputParam, looper, hookListener);
			default:
				TVKLogUtils.e(TAG, "createQQLiveRequester, unhandled playType case="
						+ playType);
				return null;
		}
	}
}
