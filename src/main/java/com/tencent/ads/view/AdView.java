/*
 * Wraps an inner ad object and forwards player queries and settings to it only after the view is
 * ready, narrowing with instanceof so calls reach only ads implementing VideoAd or CaptureableAd.
 * Until ready is true every getter returns a neutral value (0 or null) and every setter does
 * nothing. The listener, service handler and barrage listener are only stored here, except that
 * setting an ad listener also pushes its config into the shared AdServiceManager.
 */
package com.tencent.ads.view;

import android.graphics.Bitmap;

import com.tencent.ads.service.AdServiceManager;
import com.tencent.ads.v2.AdBase;
import com.tencent.ads.v2.player.CaptureableAd;
import com.tencent.ads.v2.player.barrage.AdBarrageListener;
import com.tencent.ads.v2.videoad.VideoAd;

/**
 * 广告视图类
 */
public class AdView extends BaseAdView {
	private static final String TAG = "AdView";
	private boolean ready;
	private AdBase videoAd;
	private AdListener adListener;
	private AdServiceHandler serviceHandler;
	private AdBarrageListener barrageListener;

	/**
	 * 广告结束播放类型
	 */
	public enum SkipCause {
		USER_SKIP, // 用户跳过广告
		USER_RETURN, // 用户在广告播放期间返回
		REQUEST_TIMEOUT, // 请求总超时
		APP_CLOSE, // APP退出
		PLAY_FAILED, // 播放失败
		PLAY_STUCK, // 播放卡顿
		FORCE_SKIP, // 强制跳过
		OTHER_REASON // 其它未知原因
	}

	/**
	 * 设置广告回调的listener
	 */
	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
		if (adListener != null) {
			// A null listener clears the field but leaves the config pushed earlier in
			// AdServiceManager untouched.
			AdServiceManager.getInstance().setListenerConfig(adListener.getConfig());
		}
	}

	/**
	 * 设置广告服务回调Handler
	 */
	public void setAdServieHandler(AdServiceHandler adServiceHandler) {
		this.serviceHandler = adServiceHandler;
	}

	/**
	 * 设置广告弹幕回调
	 */
	public void setAdBarrageListener(AdBarrageListener barrageListener) {
		this.barrageListener = barrageListener;
	}

	/**
	 * 设置是否以小窗口展示广告
	 */
	public void setMiniView(boolean isMiniView) {
		if (!ready) {
			return;
		}

		if (videoAd instanceof VideoAd) {
			((VideoAd) videoAd).setMiniView(isMiniView);
		}
	}

	/**
	 * 获取广告播放的时间（ms）
	 */
	public int getAdPlayedDuration() {
		if (!ready) {
			return 0;
		}

		// Ads that are not VideoAd report 0, the same as a view that is not ready.
		if (videoAd instanceof VideoAd) {
			return ((VideoAd) videoAd).getAdPlayedDuration();
		}
		return 0;
	}

	/**
	 * 获取视频总时长（ms）
	 */
	public int getVideoDuration() {
		if (!ready) {
			return 0;
		}

		if (videoAd instanceof VideoAd) {
			return ((VideoAd) videoAd).getVideoDuration();
		}
		return 0;
	}

	/**
	 * 设置是否允许点击广告
	 */
	public void setEnableClick(boolean enableClick) {
		if (!ready) {
			return;
		}
		videoAd.setEnableClick(enableClick);
	}

	/**
	 * 设置播放器截图
	 */
	public void setPlayerCapture(Bitmap bitmap) {
		if (!ready) {
			return;
		}
		if (videoAd instanceof CaptureableAd) {
			((CaptureableAd) videoAd).setPlayerCapture(bitmap);
		}
	}

	public AdListener getAdListener() {
		if (!ready) {
			return null;
		}
		// Returns the inner ad's listener rather than the field stored by setAdListener.
		return videoAd.getAdListener();
	}

}
