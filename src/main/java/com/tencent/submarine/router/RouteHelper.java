/*
 * Wires the app's deep-link routing. initRoute registers path keys for activities, dialog layouts,
 * mini-game handlers and system-page handlers, then hands them to SubmarineRoute with a Gson-based
 * JSON proxy, a dialog callback that forwards to RouteDialogHelper, and one shared listener. The
 * listener's hooks decorate and report actions and reuse a HomeActivity or CreatorActivity already
 * on top. They fall back to a HomeActivity intent that carries the url as next_action and turn
 * alert pages into an intent for the host activity. They also answer false from the version check
 * when checkVersion finds the installed app too old.
 */
package com.tencent.submarine.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.basicapi.functionalinterface.Function2;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.proxy.JSONProxy;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.lifecycle.CommonLifeCycle;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.basic.route.RouteDialogConfig;
import com.tencent.submarine.basic.route.RouteDialogType;
import com.tencent.submarine.basic.route.RouteJumpInject;
import com.tencent.submarine.basic.route.RouteJumpInject.IRouteJumpListener;
import com.tencent.submarine.basic.route.RouteJumpInject.JumpControl;
import com.tencent.submarine.basic.route.RouteJumpParams;
import com.tencent.submarine.basic.route.SubmarineRoute;
import com.tencent.submarine.basic.route.UriData;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.minigame.MiniGameManager;
import com.tencent.submarine.business.personalcenter.ui.PersonalCenterActivity;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.videohub.ui.VideoLibraryActivity;
import com.tencent.submarine.business.webview.base.H5BaseActivity;
import com.tencent.submarine.business.webview.transparent.H5CommonActivity;
import com.tencent.submarine.business.webview.transparent.H5TransparentActivity;
import com.tencent.submarine.config.SwitchConfig;
import com.tencent.submarine.promotionevents.businesspromotion.BusinessPromotionActivity;
import com.tencent.submarine.promotionevents.fission.FissionInviteActivity;
import com.tencent.submarine.promotionevents.fission.FissionResultActivity;
import com.tencent.submarine.teenguardian.activity.TeenGuardianPasswordActivity;
import com.tencent.submarine.teenguardian.activity.TeenGuardianVerifyActivity;
import com.tencent.qbar.scan.BarcodeRouteActivity;
import com.tencent.qbar.scan.BarcodeScanActivity;
import com.tencent.submarine.business.qrcodewrapper.SubmarineScanController;
import com.tencent.submarine.ui.activity.ActivityPlayerActivity;
import com.tencent.submarine.ui.activity.CommonPlayerActivity;
import com.tencent.submarine.ui.activity.CreatorActivity;
import com.tencent.submarine.ui.activity.HomeActivity;
import com.tencent.submarine.ui.debug.DebugTestActivity;
import com.tencent.submarine.videosearch.search.ui.SearchActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RouteHelper {

	/**
	 * Query keys for the minimum app version a link requires; onPreVersionCheck reads the
	 * Android-specific one first.
	 */
	public static final String KEY_ANDROID_DEPLOYMENT_APPVERSION = "android_deployment_appversion";
	public static final String KEY_DEPLOYMENT_APPVERSION = "deployment_appversion";
	private static final String TAG = "RouteHelper";
	private static final String SCHEME = "submarine";
	private static final String HOST = "com.tencent.submarine";
	private static final String KEY_PAGE_TYPE = "pageType";
	private static final String PAGE_TYPE_ALERT = "alert";
	/**
	 * checkVersion compares only link versions with exactly this many dot-separated parts, and the
	 * installed version needs at least this many.
	 */
	private static final int VERSION_LENGTH = 3;
	private static final String PAGE_TYPE_ACTIVITY = "activity";

	/**
	 * Matches on simple class names; setFlags replaces any flags already on the intent, so a
	 * CommonPlayerActivity target loses NEW_TASK, while other classes keep their flags unchanged.
	 */
	private static void setIntentFlag(Intent intent, Class jumpClass) {
		if (jumpClass.getSimpleName().equals(HomeActivity.class.getSimpleName())) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (jumpClass.getSimpleName().equals(CommonPlayerActivity.class.getSimpleName())) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
	}

	private static String getPageType(Uri uri) {
		if (uri == null) {
			return "";
		}
		String uriStr = uri.toString();
		if (StringUtils.isEmpty(uriStr)) {
			return "";
		}
		// Example: for "...FissionInvite?pageType=alert&x=1" the tail is "pageType=alert&x=1",
		// with '=' at 8 and '&' at 14, giving "alert". A url with no pageType key, or with '=' as
		// its last character, yields "activity".
		int pageTypeIndex = uriStr.lastIndexOf(KEY_PAGE_TYPE);
		if (pageTypeIndex < 0) {
			return PAGE_TYPE_ACTIVITY;
		}
		String pageTypeStr = uriStr.substring(pageTypeIndex);
		int equalIndex = pageTypeStr.indexOf("=");
		int ampIndex = pageTypeStr.indexOf("&");
		String pageType;
		if (equalIndex > -1 && equalIndex != pageTypeStr.length() - 1) {
			if (ampIndex > -1) {
				pageType = pageTypeStr.substring(equalIndex + 1, ampIndex);
			} else {
				pageType = pageTypeStr.substring(equalIndex + 1);
			}
		} else {
			pageType = PAGE_TYPE_ACTIVITY;
		}
		return pageType;
	}

	@Nullable
	public static String getRouteKey(String url, int questionIndex) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		// Example: "a/b/FissionInvite?x=1" with index 17 becomes "a/b/FissionInvite" and returns
		// "FissionInvite"; a path without a slash is returned whole as the key.
		String routeUrl = questionIndex > -1 ? url.substring(0, questionIndex) : url;
		if (StringUtils.isEmpty(routeUrl)) {
			return "";
		}
		int lastSlashIndex = routeUrl.lastIndexOf("/");
		// A path ending in '/' has no key, so null is returned and traced instead of an empty
		// string.
		if (lastSlashIndex == routeUrl.length() - 1) {
			SimpleTracer.trace(TRACER_KEY, "doAction", "dialog url 格式错误: " + routeUrl);
			return null;
		}
		return routeUrl.substring(lastSlashIndex + 1);
	}

	/**
	 * Returns true, letting the link through, when the required version is empty, does not have
	 * three parts, or fails to parse, or when the installed version has fewer than three parts;
	 * false only when the installed version is strictly lower.
	 */
	private static boolean checkVersion(String paramVersion) {
		if (StringUtils.isEmpty(paramVersion)) {
			SimpleTracer.trace(TRACER_KEY, "checkVersion", "version check paramVersion empty");
			return true;
		}
		String[] paramVersions = paramVersion.split("\\.");
		if (paramVersions.length != VERSION_LENGTH) {  // 形如主版本号.次版本号.修订号
			SimpleTracer.trace(TRACER_KEY, "checkVersion", "paramVersions length is not equal " + VERSION_LENGTH + " ");
			return true;
		}
		String currVersion = DeviceUtil.getVersionName();
		String[] currVersions = currVersion.split("\\.");
		if (currVersions.length < VERSION_LENGTH) {
			SimpleTracer.trace(TRACER_KEY, "checkVersion", "currVersion length is higher than " + VERSION_LENGTH + " ");
			return true;
		}
		try {
			int pmain = Integer.parseInt(paramVersions[0]);
			int pmin = Integer.parseInt(paramVersions[1]);
			int pmod = Integer.parseInt(paramVersions[2]);
			int cmain = Integer.parseInt(currVersions[0]);
			int cmin = Integer.parseInt(currVersions[1]);
			int cmod = Integer.parseInt(currVersions[2]);
			// Parts are compared in order: required 2.5.0 against installed 2.4.1 fails on the
			// minor part, 4 < 5, and returns false, while installed 2.5.0 equals it and passes.
			if (cmain < pmain) {
				return false;
			}
			boolean isMainVersionEqual = cmain == pmain;
			if (isMainVersionEqual && cmin < pmin) {
				return false;
			}
			boolean isSubVersionEqual = cmin == pmin && isMainVersionEqual;
			if (isSubVersionEqual && cmod < pmod) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}


	// 初始化Route
	public static void initRoute() {
		// Begin and end tracing bracket the whole registration, in debug builds only.
		if (Config.isDebug()) {
			SimpleTracer.begin("launch_application", "RouteHelper.initRoute()", "initRoute()");
		}

		HashMap<String, Class> routeMap = new HashMap<>();
		routeMap.put("Home", HomeActivity.class);
		routeMap.put("H5BaseActivity", H5BaseActivity.class);
		routeMap.put("ActivityPlayer", ActivityPlayerActivity.class);
		routeMap.put("H5CommonActivity", H5CommonActivity.class);
		routeMap.put("H5Activity", H5TransparentActivity.class);
		routeMap.put("PersonalCenter", PersonalCenterActivity.class);
		routeMap.put("DebugTestActivity", DebugTestActivity.class);
		routeMap.put("VideoHub", VideoLibraryActivity.class);
		routeMap.put("CreatorFeeds", CreatorActivity.class);
		configMainPlayerJump(routeMap);
		routeMap.put("SearchPage", SearchActivity.class);
		routeMap.put("FissionInvite", FissionInviteActivity.class);
		routeMap.put("FissionInviteResult", FissionResultActivity.class);
		routeMap.put("LocalPromotion", BusinessPromotionActivity.class);
		routeMap.put("TeenGuardianVerifyActivity", TeenGuardianVerifyActivity.class);
		routeMap.put("TeenGuardianPasswordActivity", TeenGuardianPasswordActivity.class);
		// A static field is set alongside route registration, so it is in place once
		// SubmarineRoute.init runs.
		BarcodeScanActivity.controllerClass = SubmarineScanController.class;
		routeMap.put("BarcodeScan", BarcodeRouteActivity.class);


		// 弹窗类型的路由
		HashMap<String, RouteDialogConfig> routeDialogMap = new HashMap<>();
		routeDialogMap.put("FissionInvite",
				new RouteDialogConfig(R.layout.route_dialog_fission_invite, RouteDialogType.FISSION_INVITE));
		routeDialogMap.put("LocalPromotion",
				new RouteDialogConfig(R.layout.route_dialog_business_promotion, RouteDialogType.LOCAL_PROMOTION));
		// 小游戏类型
		Map<String, Function2<String, Context>> routeMiniGameMap = new HashMap<>(1);
		routeMiniGameMap.put("MiniGame",
				(routePath, context) -> MiniGameManager.getInstance().doAction(routePath, context));
		// 系统设置页
		Map<String, Function2<String, Context>> routeSystemMap = new HashMap<>(1);
		routeSystemMap.put("System",
				(routePath, context) -> SystemPageLaunchManager.getInstance().doAction(routePath, context));

		RouteDialogHelper routeDialogHelper = new RouteDialogHelper();
		SubmarineRoute.init(new RouteJumpParams.Builder()
						.scheme(SCHEME)
						.host(HOST)
						.routeMap(routeMap)
						.routeDialogMap(routeDialogMap)
						.routeMiniGame(routeMiniGameMap)
						.routeSystemMap(routeSystemMap)
						.listener(sRouteJumpListener)
						.jsonProxy(buildJsonProxy())
						.build(),
				(url, layoutRes) -> {
					QQLiveLog.d(TAG, "onShowRouteDialog");
					routeDialogHelper.showRouteDialog(LifeCycleModule.getTopStackActivity(), url, layoutRes);
				});
		if (Config.isDebug()) {
			SimpleTracer.end("launch_application", "RouteHelper.initRoute()", "initRoute()");
		}
	}

	private static void configMainPlayerJump(HashMap<String, Class> routeMap) {
		// postAtFrontOfQueue defers the switch read to a main-thread task ahead of pending
		// messages, so routeMap has no "Play" key until that task runs; feeds mode then maps
		// "Play" to HomeActivity, otherwise to CommonPlayerActivity.
		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
			if (SwitchConfig.isJumpToFeeds()) {
				routeMap.put("Play", HomeActivity.class);
			} else {
				routeMap.put("Play", CommonPlayerActivity.class);
			}
		});
	}

	@NonNull
	private static JSONProxy buildJsonProxy() {
		return new JSONProxy() {
			@Override
			public <T> T fromJson(String content, Class<T> classType) {
				// A new Gson is built on every call; serializeNulls keeps null fields, and the
				// registered adapter fills fields typed CharSequence from JSON strings.
				Gson gson = new GsonBuilder().serializeNulls().
						registerTypeAdapter(CharSequence.class, new TypeAdapter<CharSequence>() {
							@Override
							public void write(JsonWriter out, CharSequence value) {
							}

							@Override
							public CharSequence read(JsonReader in) throws IOException {
								return in.nextString();
							}
						}).create();
				return gson.fromJson(content, classType);
			}

			@Override
			public String toJson(Object object) {
				return new GsonBuilder().serializeNulls().create().toJson(object);
			}
		};
	}

	private static final String TRACER_KEY = "event_action_trace";

	/**
	 * A single listener shared by every route jump that initRoute registers.
	 */
	private static IRouteJumpListener sRouteJumpListener = new RouteJumpListenerImpl();

	/**
	 * 路由跳转回调接口实现
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static class RouteJumpListenerImpl implements IRouteJumpListener {

		private static final String TRACER_KEY = "event_action_trace";

		@Override
		public String onStartAction(String path, Object title) {
			// A title that is not an Action skips both the calling_activity parameter and the
			// report, and the path comes back unchanged.
			if (!(title instanceof Action)) {
				SimpleTracer.trace(TRACER_KEY, "onStartAction", "actionObject is not Action type: " + title);
				return path;
			}
			Activity topActivity = LifeCycleModule.getTopStackActivity();
			// 拼接 calling_activity 参数, 透传调用方信息给被调用方
			if (!TextUtils.isEmpty(path) && null != topActivity) {
				// Example: with HomeActivity on top, the path gains calling_activity=HomeActivity;
				// interceptIntent looks for the same key in actionParams.
				path = ActionUtils.createUrlBuilder(path).appendParams("calling_activity", topActivity.getClass().getSimpleName()).getUrl();
			}

			if (!TextUtils.isEmpty(path)) {
				path = ActionUtils.createUrlBuilder(path).getUrl();
			}

			Action action = (Action) title;
			ActionUtils.reportAction(action);
			return path;
		}

		@Override
		public JumpControl onJumpBySelf(Context origin, Class jumpClass, Uri uri) {
			// The fresh JumpControl is returned unchanged unless the target is the HomeActivity or
			// CreatorActivity already on top; in that case it is flagged as consumed and for
			// onNewIntent.
			JumpControl jc = new JumpControl();
			Activity topActivity = CommonLifeCycle.getTopStackActivity();
			if (null == topActivity) {
				return jc;
			}
			String topName = topActivity.getClass().getSimpleName();
			String jumpName = jumpClass.getSimpleName();
			if (topName.equals(jumpName)) {
				if (topName.equals(HomeActivity.class.getSimpleName())
						|| topName.equals(CreatorActivity.class.getSimpleName())) {
					jc.setConsumeJump(true);
					jc.setCallOnNewIntent(true);
				}
			}
			return jc;
		}

		@Override
		public boolean onPreJump(Context origin, @NonNull UriData uriData) {
			// This flag is never set to true, so the result is false. The only effect is to finish
			// the origin activity on a Play jump in feeds mode, unless that activity is a
			// HomeActivity or an OpenActivity.
			boolean directReturn = false;
			if (SwitchConfig.isJumpToFeeds()
					&& origin instanceof Activity
					&& uriData.path.equals("Play")) {
				if (!(origin instanceof HomeActivity)
						&& !(origin instanceof OpenActivity)) {
					((Activity) origin).finish();
				}
			}
			return directReturn;
		}

		@Override
		public Intent interceptIntent(Context origin, Class jumpClass, Uri uri, Map<String, String> actionParams) {
			Function2 routeMiniGameFunc = uri == null ? null : RouteJumpInject.getMiniGame(uri.getPath());
			Function2 routeSystemFunction = uri == null ? null : RouteJumpInject.getSystemAction(uri.getPath());
			// 小游戏或系统页类型的路由，jumpClass 为 null
			if (jumpClass == null) {
				if ((routeMiniGameFunc != null || routeSystemFunction != null)
						&& LifeCycleModule.isActivityInStack(HomeActivity.class.getSimpleName())) {
					return null;
				}
				return generateDefaultIntent(origin, uri);
			}
			// 是否需要拦截
			boolean intercept = jumpClass.getSimpleName().equals(HomeActivity.class.getSimpleName())
					|| PrivacyVersionHelper.isAuthorized()
					|| HomeActivity.class.getSimpleName().equals(actionParams.get("calling_activity"));

			return intercept
					&& LifeCycleModule.isActivityInStack(HomeActivity.class.getSimpleName())
					? null : generateDefaultIntent(origin, uri);
		}

		@Override
		public Intent onJump(Intent generateIntent, Context origin, Class jumpClass, RouteDialogConfig dialogConfig, Uri uri, Map<String, String> actionParams) {
			// Same object as generateIntent, so the extras put on generateIntent below also land
			// on the returned intent.
			Intent realIntent = generateIntent;
			String pageType = getPageType(uri);
			SimpleTracer.trace(TRACER_KEY, "doAction", "pageType: " + pageType);
			// Alert pages reopen the current top activity, or the one beneath when OpenActivity is
			// on top, with url and dialog_config extras. Without such an activity the jump goes
			// ahead as a normal activity page.
			if (PAGE_TYPE_ALERT.equals(pageType) && dialogConfig != null) {
				// 说明是弹窗类型，需要实现弹窗类型的跳转
				final Activity currentTopActivity = LifeCycleModule.getTopStackActivity();
				Activity hostActivity = currentTopActivity;
				if (currentTopActivity != null
						&& currentTopActivity.getClass().getSimpleName().equals(OpenActivity.class.getSimpleName())) {
					hostActivity = LifeCycleModule.getSecondTopStackActivity();
				}
				if (hostActivity != null) {
					jumpClass = hostActivity.getClass();
					// uri is non-null here, because getPageType returns an empty type for a null
					// uri and an empty type never equals alert.
					generateIntent.putExtra("url", uri.toString());
					generateIntent.putExtra("dialog_config", dialogConfig);
					// 转跳Activity是当前的Activity
					realIntent.setClass(origin, jumpClass);
					realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}

			// Runs with jumpClass possibly replaced by the host activity, so a
			// CommonPlayerActivity host ends up with only CLEAR_TOP and SINGLE_TOP, losing
			// NEW_TASK.
			setIntentFlag(realIntent, jumpClass);
			return realIntent;
		}

		@Override
		public boolean onPreVersionCheck(Context origin, Map<String, String> actionParams) {
			if (actionParams == null || actionParams.isEmpty()) {
				SimpleTracer.trace(TRACER_KEY, "onPreVersionCheck", "version check paramMap: " + actionParams);
				return true;
			}
			// The Android-specific key wins; the generic key is read only when it is empty.
			String devVer = actionParams.get(KEY_ANDROID_DEPLOYMENT_APPVERSION);
			if (StringUtils.isEmpty(devVer)) {
				devVer = actionParams.get(KEY_DEPLOYMENT_APPVERSION);
			}
			if (checkVersion(devVer)) {
				return true;
			} else {
				SimpleTracer.trace(TRACER_KEY, "onPreVersionCheck", "current version lower than param version. paramVersion : " + devVer);
				return false;
			}
		}

		@Override
		public Intent onJumpToDefault(@NonNull Context origin) {
			int size = LifeCycleModule.getActivityStackSize();
			boolean isOpenActivityInStack = LifeCycleModule.isActivityInStack(OpenActivity.class.getSimpleName());
			// 栈中只有 OpenActivity 或栈为空时，打开首页
			if (size == 1 && isOpenActivityInStack || size == 0) {
				return generateDefaultIntent(origin, null);
			}
			SimpleTracer.trace(TRACER_KEY, "onJumpToDefault", "ActivityStack size:" + size + " isOpenActivityInStack:" + isOpenActivityInStack + " do nothing");
			return null;
		}

		private Intent generateDefaultIntent(@NonNull Context origin, Uri uri) {
			Intent intent = new Intent();
			intent.setClass(origin, HomeActivity.class);
			// NEW_TASK with CLEAR_TASK replaces the whole task with HomeActivity; next_action
			// carries the original uri when there is one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if (uri != null && !StringUtils.isEmpty(uri.toString())) {
				intent.putExtra("next_action", uri.toString());
			}
			return intent;
		}
	}
}
