/*
 * Hosts an H5 ad page in a WebView and links it with native code both ways. Native code sends
 * events such as start or app foreground/background to the page. It does this by evaluating a call
 * to window.interactBridge._handleInteractMessage, with the event name and optional escaped data
 * as single-quoted string arguments. The page calls back through invoke on the bridge registered
 * as _interactBridge. The bridge records ready and video flags, then posts the API name and raw
 * data to a main-looper Handler, which parses JSON into H5PageData or H5PlayerData and calls the
 * matching EasterEggListener method. An internal WebViewClient records finish and error status and
 * forwards them to the outer client. setWebViewClient and setEasterEggListener replay that
 * recorded state so late registrants are still told, and loadUrl clears it.
 */
package com.tencent.qqlive.qadcommon.interactive.toolbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlive.qadconfig.common.QAdCommonConfigManager;
import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 彩蛋webview 主要用于加载h5彩蛋广告
 */

public class EasterEggWebView extends DtWebView {
	public static final String TAG = "EasterEggWebView";
	/**
	 * Wraps each argument built in startJavascript so the page receives them as JS string
	 * literals.
	 */
	private static final String singleQuote = "'";
	/**
	 * Event names sent as the first argument of the page's _handleInteractMessage.
	 */
	private static final String EVENT_START = "Event.Start";
	private static final String EVENT_APP_ENTER_FOREGROUND = "Event.AppEnterForeground";
	private static final String EVENT_APP_ENTER_BACKGROUND = "Event.AppEnterBackground";
	private static final String EVENT_INSTANCE_PAUSE = "Event.InstancePause";
	private static final String EVENT_INSTANCE_RESUME = "Event.InstanceResume";
	/**
	 * Created in init and registered with the page; also holds the ready flag, the video flag and
	 * the listener.
	 */
	private EasterEggBridge mEasterEggBridge;
	/**
	 * Set by the internal client, cleared by loadUrl, and replayed to an outer client in
	 * setWebViewClient.
	 */
	private boolean mStatusPageError;
	private boolean mStatusPageFinish;
	/**
	 * Outer client supplied by callers; it only receives callbacks forwarded or replayed by this
	 * class.
	 */
	private WebViewClient mWebViewClient;
	/**
	 * Filled only by the API 23+ error overload, so a replay can pass the same request and error
	 * objects.
	 */
	private WebResourceRequest mErrorRequest;
	private WebResourceError mError;

	/**
	 * Every constructor calls init after super, so settings, the bridge and the internal client
	 * exist before any URL is loaded.
	 */
	public EasterEggWebView(Context context) {
		super(context);
		init();
	}

	public EasterEggWebView(Context context,
							AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EasterEggWebView(Context context,
							AttributeSet attrs,
							int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public EasterEggWebView(Context context,
							AttributeSet attrs,
							int defStyleAttr,
							int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public EasterEggWebView(Context context,
							AttributeSet attrs,
							int defStyleAttr,
							boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
		init();
	}

	public interface EasterEggListener {
		/**
		 * Int codes stored in H5PageData.action; the string constants below are the matching
		 * values of the "type" field in Page.Action data.
		 */
		int PAGE_ACTION_NONE = 0;
		int PAGE_ACTION_CLICK = 1;
		int PAGE_ACTION_MUTED = 2;
		int PAGE_ACTION_UN_MUTED = 3;
		String STR_PAGE_ACTION_NONE = "NONE";
		String STR_PAGE_ACTION_CLICK = "click";
		String STR_PAGE_ACTION_MUTED = "muted";
		String STR_PAGE_ACTION_UN_MUTED = "unmuted";

		/**
		 * 广告被关闭
		 */
		void onPageClose();

		/**
		 * h5页面准备好了，在onPageStart之前
		 */
		void onPageReady();

		/**
		 * 广告开始执行
		 */
		void onPageStart();

		/**
		 * 广告执行完毕
		 * @param isOpenAll 是否点击了跳转打开落地页
		 */
		void onPageFinish(boolean isOpenAll);

		/**
		 * h5页面触发的一些广告动作
		 * @param pageData 动作数据
		 */
		void onPageAction(H5PageData pageData);

		/**
		 * h5上报的某个播放状态
		 * @param playerData 播放状态数据
		 */
		void onPlayerPlay(H5PlayerData playerData);

		/**
		 * h5上报的某个播放状态
		 * @param playerData 播放状态数据
		 */
		void onPlayerPause(H5PlayerData playerData);

		/**
		 * h5上报的某个播放状态
		 * @param playerData 播放状态数据
		 */
		void onPlayerEnded(H5PlayerData playerData);

		/**
		 * h5页面回调
		 * @param apiName apiName
		 * @param data data
		 */
		void onPageCallBack(String apiName,
							String data);
	}

	/**
	 * Replays state recorded before this client was set. A recorded error is reported first, then
	 * a recorded finish, so a client set after the page loaded still gets onPageFinished with the
	 * current URL at once. Both can fire in one call.
	 */
	@Override
	public void setWebViewClient(WebViewClient webViewClient) {
		QAdLog.d(TAG, "setWebViewClient");
		mWebViewClient = webViewClient;
		if (mWebViewClient != null && mStatusPageError) {
			// The stored request and error exist only if the API 23+ overload ran; after the
			// legacy overload they are null, so the else branch reports code -1 instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mErrorRequest != null && mError != null) {
				mWebViewClient.onReceivedError(this, mErrorRequest, mError);
			} else {
				mWebViewClient.onReceivedError(this, -1, "EasterEggWebView err", this.getUrl());
			}
		}

		if (mWebViewClient != null && mStatusPageFinish) {
			mWebViewClient.onPageFinished(this, this.getUrl());
		}
	}
	/**
	 * File access from file URLs follows a remote splash config flag. JavaScript is needed for the
	 * bridge, and media may autoplay without a user gesture.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// Transparent background lets views behind the WebView show through areas the page leaves
		// uncovered.
		setBackgroundColor(getResources().getColor(R.color.transparent));
		getSettings().setAllowFileAccessFromFileURLs(QAdCommonConfigManager.shareInstance().
				getSplashConfig().enableEasterEggWebViewSetAllowFileAccessFromFileURLs);

		getSettings().setJavaScriptEnabled(true);
		getSettings().setMediaPlaybackRequiresUserGesture(false);
		getSettings().setAllowFileAccess(true);
		//允许https页面加载http资源
		getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		getSettings().setUseWideViewPort(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);

		//web放大缩小工具
		getSettings().setSupportZoom(true);
		//web放大缩小工具
		getSettings().setBuiltInZoomControls(true);
		//web放大缩小工具不显示在屏幕上
		getSettings().setDisplayZoomControls(false);

		//content协议
		getSettings().setAllowContentAccess(true);
		//防止字体变化
		getSettings().setTextZoom(100);


		// The page reaches native code by calling methods on the object exposed under
		// INTERFACE_NAME.
		mEasterEggBridge = new EasterEggBridge();
		this.addJavascriptInterface(mEasterEggBridge, EasterEggBridge.INTERFACE_NAME);

		addWebViewClient();
	}

	private void addWebViewClient(){
		// Calls super so the overridden setWebViewClient is bypassed; mWebViewClient stays free
		// for the caller's client.
		super.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view,
									   String url) {
				QAdLog.d(TAG, "finish");
				// The flag is set before forwarding so a client attached later can be replayed
				// this finish.
				mStatusPageFinish = true;
				if (mWebViewClient != null) {
					mWebViewClient.onPageFinished(view, url);
				}
			}

			// Keeps the request and error for replay in setWebViewClient.
			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view,
										WebResourceRequest request,
										WebResourceError error) {
				QAdLog.e(TAG, "onReceivedError："+error);
				mStatusPageError = true;
				mErrorRequest = request;
				mError = error;
				if (mWebViewClient != null) {
					mWebViewClient.onReceivedError(view, request, error);
				}
			}

			@Override
			public void onReceivedError(WebView view,
										int errorCode,
										String description,
										String failingUrl) {
				QAdLog.e(TAG, "onReceivedError"
						+ "errorCode:" + errorCode
						+ ",description:" + description
						+ ",failingUrl:" + failingUrl);
				// Only the flag is recorded here, so a replay after this overload uses the legacy
				// form with code -1.
				mStatusPageError = true;
				if (mWebViewClient != null) {
					mWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			// When the renderer is gone, the page is marked as both errored and finished, and the
			// outer client gets onPageFinished with an empty URL. AdCoreUtils then handles the
			// view; true is returned if it reports the view destroyed, otherwise the default
			// handling decides.
			@TargetApi(26)
			@Override
			public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
				// 1. 更新状态 ：error  & finish => true
				mStatusPageError = true;
				mStatusPageFinish = true;
				// 2. 回调一下完成的方法
				if (mWebViewClient != null) {
					mWebViewClient.onPageFinished(view, "");
				}
				// 3. 销毁webview
				boolean destroyed = AdCoreUtils.onRenderProcessGone(view, detail.didCrash());
				if (destroyed) {
					return true;
				}
				return super.onRenderProcessGone(view, detail);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				// JsInjector is notified on every page start, before the default handling.
				JsInjector.getInstance().onPageStarted(webView);
				super.onPageStarted(webView, url, favicon);
			}
		});
	}

	/**
	 * State is reset after super.loadUrl so flags and stored errors from the previous page are not
	 * replayed to clients or listeners; readiness must be signalled again by the new page.
	 */
	public void loadUrl(String url) {
		QAdLog.i(TAG, "loadUrl:" + url);
		super.loadUrl(url);
		mEasterEggBridge.mStatusH5Ready = false;
		mStatusPageError = false;
		mStatusPageFinish = false;
		mErrorRequest = null;
		mError = null;
	}


	/**
	 * If the page already sent Page.Ready, onPageReady is called right away on the calling thread.
	 * Other events that arrived while no listener was set were dropped in invoke and are not
	 * replayed.
	 */
	public void setEasterEggListener(EasterEggListener listener) {
		QAdLog.i(TAG, "setEasterEggListener,mStatusH5Ready:" + mEasterEggBridge.mStatusH5Ready);
		mEasterEggBridge.mEasterEggListener = listener;
		if (listener != null && mEasterEggBridge.mStatusH5Ready) {
			listener.onPageReady();
		}
	}

	/**
	 * With data "it's", the page runs _handleInteractMessage('Event.Start','it\'s').
	 */
	public void doEasterEggAnimal(String data) {
		QAdLog.i(TAG, "doEasterEggAnimal: " + data);
		startJavascript(EVENT_START, data);
	}

	private void playVideo() {
		QAdLog.i(TAG, "playVideo");
		// Calls the page's window.videoPlay; the result callback ignores the returned value.
		evaluateJavascript("javascript:window.videoPlay()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
			}
		});
	}

	public boolean isPageReady() {
		return mEasterEggBridge.mStatusH5Ready;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		QAdLog.i(TAG, "onWindowFocusChanged:" + hasWindowFocus
				+ ",mEasterEggBridge.mNeedPlayVideo:" + mEasterEggBridge.mNeedPlayVideo);
		// Resumes video when focus returns, if the last player event was play or pause rather than
		// ended.
		if (hasWindowFocus && mEasterEggBridge.mNeedPlayVideo) {
			playVideo();
		}
	}

	public void onSwitchFront() {
		QAdLog.i(TAG, "onSwitchFront");
		startJavascript(EVENT_APP_ENTER_FOREGROUND, null);
	}

	public void onSwitchBackground() {
		QAdLog.i(TAG, "onSwitchBackground");
		startJavascript(EVENT_APP_ENTER_BACKGROUND, null);
	}

	private void startJavascript(String event,
								 String data) {
		// With null data only the event is passed, e.g.
		// _handleInteractMessage('Event.AppEnterForeground').
		StringBuilder builder = new StringBuilder();
		builder.append(singleQuote).append(event).append(singleQuote);
		if (data != null) {
			builder.append(",").append(singleQuote).append(escapeJsString(data)).append(singleQuote);
		}
		String command = "javascript:window.interactBridge._handleInteractMessage(" + builder.toString() + ")";
		evaluateJavascript(command, null);
	}

	// 转义后再放入单引号包裹的js字符串中
	private static String escapeJsString(String value) {
		// Backslashes are doubled first, so escapes added by later replacements are not doubled
		// again; a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\")
				.replace("'", "\\'")
				.replace("\n", "\\n")
				.replace("\r", "\\r");
	}

	/**
	 * 广告页面传给客户端的数据
	 */
	public static class H5PageData {

		public int getDownX() {
			return downX;
		}

		public int getDownY() {
			return downY;
		}

		public int getUpX() {
			return upX;
		}

		public int getUpY() {
			return upY;
		}

		public int getCurrentPlayTime() {
			return currentPlayTime;
		}

		public int getTotalTime() {
			return totalTime;
		}

		/**
		 * optInt returns 0 for a missing key, so after inflate absent fields read 0; the -1
		 * defaults remain only when inflate is never called.
		 */
		public void inflate(JSONObject jsonObject) {
			downX = jsonObject.optInt(PAGE_CLICK_DOWNX);
			downY = jsonObject.optInt(PAGE_CLICK_DOWNY);
			upX = jsonObject.optInt(PAGE_CLICK_UPX);
			upY = jsonObject.optInt(PAGE_CLICK_UPY);

			currentPlayTime = jsonObject.optInt(PAGE_PLAY_CURRENTTIME);
			totalTime = jsonObject.optInt(PAGE_PLAY_TOTALTIME);
		}

		static final String PAGE_CLICK_DOWNX = "downX";
		static final String PAGE_CLICK_DOWNY = "downY";
		static final String PAGE_CLICK_UPX = "upX";
		static final String PAGE_CLICK_UPY = "upY";
		static final String PAGE_PLAY_CURRENTTIME = "currentPlayTime";
		static final String PAGE_PLAY_TOTALTIME = "totalTime";

		/**
		 * Set by getPageData from mPageAction; stays 0, the NONE code, when data is empty or its
		 * type is unknown.
		 */
		int action = 0;
		int downX = -1;
		int downY = -1;
		int upX = -1;
		int upY = -1;
		int currentPlayTime = -1; //s
		int totalTime = -1; //s
	}

	public static class H5PlayerData {
		static final String PAGE_PLAY_CURRENTTIME = "currentPlayTime";
		static final String PAGE_PLAY_DURATION = "duration";
		static final String PAGE_PLAY_MUTE = "muted";

		int currentPlayTime; //s
		int duration; //s
		boolean muted;

		public int getCurrentPlayTime() {
			return currentPlayTime;
		}

		/**
		 * 1000L widens to long before multiplying, so large second counts don't overflow int; 90
		 * gives 90000.
		 */
		public long getCurrentPlayTimeMills() {
			return currentPlayTime * 1000L;
		}

		public long getDurationMills() {
			return duration * 1000L;
		}


		public int getDuration() {
			return duration;
		}

		public boolean isMuted() {
			return muted;
		}

		/**
		 * Missing keys give 0 and false.
		 */
		public void inflate(JSONObject jsonObject) {
			currentPlayTime = jsonObject.optInt(PAGE_PLAY_CURRENTTIME);
			duration = jsonObject.optInt(PAGE_PLAY_DURATION);

			muted = jsonObject.optBoolean(PAGE_PLAY_MUTE);
		}
	}

	/**
	 * JS调用Native的管理类
	 */
	public static class EasterEggBridge {
		/**
		 * Name passed to addJavascriptInterface; the page calls invoke on the object under this
		 * name.
		 */
		public static final String INTERFACE_NAME = "_interactBridge";
		static final String PAGE_READY = "Page.Ready"; //页面加载完成，触发事件上报可以开始事件上报
		static final String PAGE_START = "Page.Start"; //页面可以开始播放
		static final String PAGE_FINISH = "Page.Finish"; //页面播放完成
		static final String PAGE_CLOSE = "Page.Close"; //页面关闭之前
		static final String PAGE_ACTION = "Page.Action"; //互动动作
		static final String PLAYER_PLAY = "Player.Play"; //视频开始播放
		static final String PLAYER_PAUSE = "Player.Pause"; //视频暂停
		static final String PLAYER_ENDED = "Player.Ended"; //播放结束
		static final String PAGE_FINISH_DATA_TYPE = "type";
		static final String PAGE_FINISH_DATA_TYPE_ALL = "all";
		static final String PAGE_FINISH_DATA_TYPE_DEFAULT = "default";
		//tvc互动h5
		static final String PAGE_INTERACT_START = "Page.interactStart";
		static final String PAGE_TRANSIT_START = "Page.transitStart";

		/**
		 * Maps the exact, case-sensitive "type" strings of Page.Action data to the listener's int
		 * codes; filled in the constructor.
		 */
		private Map<String, Integer> mPageAction = new HashMap<>();
		/**
		 * volatile because JavascriptInterface methods run on a WebView background thread while
		 * the listener is set from the UI side.
		 */
		private volatile EasterEggListener mEasterEggListener;
		/**
		 * Set by invoke on Page.Ready, cleared by loadUrl, read by isPageReady and
		 * setEasterEggListener.
		 */
		volatile boolean mStatusH5Ready; //h5页面ready
		/**
		 * True after Player.Play or Player.Pause, false after Player.Ended; read by
		 * onWindowFocusChanged.
		 */
		volatile boolean mNeedPlayVideo = false;

		/**
		 * Bound to the main looper, so every listener callback from dispatchH5Api runs on the main
		 * thread whatever thread invoke ran on.
		 */
		private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_API:
						dispatchH5Api((H5Api) msg.obj);
						break;
				}
			}
		};
		static final int MSG_API = 0;

		public EasterEggBridge() {
			mPageAction.put(EasterEggListener.STR_PAGE_ACTION_NONE, EasterEggListener.PAGE_ACTION_NONE);
			mPageAction.put(EasterEggListener.STR_PAGE_ACTION_CLICK, EasterEggListener.PAGE_ACTION_CLICK);
			mPageAction.put(EasterEggListener.STR_PAGE_ACTION_MUTED, EasterEggListener.PAGE_ACTION_MUTED);
			mPageAction.put(EasterEggListener.STR_PAGE_ACTION_UN_MUTED, EasterEggListener.PAGE_ACTION_UN_MUTED);
		}

		/**
		 * Flags are updated before the listener check, so readiness and video state are kept even
		 * when no listener is set. Only the posted message depends on a listener; with none, the
		 * event is dropped.
		 */
		@JavascriptInterface
		public void invoke(String apiName,
						   String data,
						   Object cb) {
			QAdLog.i(TAG, "H5PageInterface invoke" + ",apiName:" + apiName + ",data:" + data + ",callback:" + cb);

			if (PAGE_READY.equals(apiName)) {
				mStatusH5Ready = true;
			} else if (PLAYER_PAUSE.equals(apiName) || PLAYER_PLAY.equals(apiName)) {
				mNeedPlayVideo = true;
			} else if (PLAYER_ENDED.equals(apiName)) {
				mNeedPlayVideo = false;
			}

			if (mEasterEggListener == null) {
				return;
			}
			mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_API, new H5Api(apiName, data)));
		}

		/**
		 * Treats null, the empty string and a JSON empty-string literal as no data.
		 */
		private boolean checkIsEmptyJsonStr(String data) {
			return TextUtils.isEmpty(data) || "\"\"".equals(data);
		}

		/**
		 * True only for Page.Finish whose data has "type" equal to "all"; {"type":"all"} gives
		 * true. A missing type falls back to "default", and malformed JSON is caught, so both give
		 * false.
		 */
		private boolean isPageFinishOpenAllPage(H5Api api) {
			try {
				if (api != null && PAGE_FINISH.equals(api.apiName) && !TextUtils.isEmpty(api.data)) {
					JSONObject jsonObject = new JSONObject(api.data);
					String type = jsonObject.optString(PAGE_FINISH_DATA_TYPE, PAGE_FINISH_DATA_TYPE_DEFAULT);
					return PAGE_FINISH_DATA_TYPE_ALL.equals(type);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * Never returns null. With {"type":"click","downX":10} the action is 1, downX is 10 and
		 * the other coordinates are 0. With an unknown type every field keeps its default: action
		 * 0, coordinates -1.
		 */
		public H5PageData getPageData(String data) {
			H5PageData result = new H5PageData();
			if (checkIsEmptyJsonStr(data)) {
				return result;
			}
			try {
				JSONObject jsonObject = new JSONObject(data);
				String type = jsonObject.optString("type");
				Integer action = mPageAction.get(type);
				if (action == null) {
					return result;
				}

				result.inflate(jsonObject);
				result.action = action;

			} catch (Exception e) {
				QAdLog.e(TAG, e);
			}

			return result;
		}

		/**
		 * Never returns null; a parse failure is logged and the object keeps the values set before
		 * the failure.
		 */
		public H5PlayerData getPlayerData(String data) {
			H5PlayerData result = new H5PlayerData();
			if (checkIsEmptyJsonStr(data)) {
				return result;
			}
			try {
				JSONObject jsonObject = new JSONObject(data);
				result.inflate(jsonObject);

			} catch (Exception e) {
				QAdLog.e(TAG, e);
			}
			return result;
		}

		/**
		 * The listener is checked again because it may have been cleared between posting and
		 * handling. Any API name not listed, such as Page.interactStart, goes raw to
		 * onPageCallBack.
		 */
		public void dispatchH5Api(H5Api api) {
			if (api == null || api.apiName == null || mEasterEggListener == null) {
				return;
			}

			switch (api.apiName) {
				case PAGE_CLOSE:
					mEasterEggListener.onPageClose();
					break;
				case PAGE_READY:
					mEasterEggListener.onPageReady();
					break;
				case PAGE_START:
					mEasterEggListener.onPageStart();
					break;
				case PAGE_FINISH:
					mEasterEggListener.onPageFinish(isPageFinishOpenAllPage(api));
					break;
				case PAGE_ACTION:
					mEasterEggListener.onPageAction(getPageData(api.data));
					break;
				case PLAYER_PLAY:
					mEasterEggListener.onPlayerPlay(getPlayerData(api.data));
					break;
				case PLAYER_PAUSE:
					mEasterEggListener.onPlayerPause(getPlayerData(api.data));
					break;
				case PLAYER_ENDED:
					mEasterEggListener.onPlayerEnded(getPlayerData(api.data));
					break;
				default:
					mEasterEggListener.onPageCallBack(api.apiName, api.data);
					break;
			}
		}


		@JavascriptInterface
		public String on(String str,
						 Object cb) {

			return "";
		}


		/**
		 * Carries the API name and raw data from invoke to the main Handler as the message object.
		 */
		static class H5Api {
			String apiName;
			String data;

			public H5Api(String apiName,
						 String data) {
				this.apiName = apiName;
				this.data = data;
			}
		}
	}
}
