/*
 * Wraps the mini-program SDK as one shared instance. preloadMiniGame preloads the SDK once the
 * user is logged in, either at once or from a login listener, and marks that in hasPreload;
 * exitMiniApp stops all mini apps only while that mark is set, then clears it, and the listener
 * calls it on logout. doAction reads the mini game link from an action url's "link" parameter and
 * the scene from the link's own "refer" parameter, then starts the mini app after a WeChat login
 * step. Each entry point first checks that the device can run mini games.
 */
package com.tencent.submarine.business.minigame;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;

import com.facebook.common.internal.ImmutableList;
import com.tencent.qqlive.utils.TVKVcSystemInfo;
import com.tencent.qqlive.utils.Utils;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.route.IntentBuilder;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.loginimpl.interfaces.LoginCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 腾讯小程序游戏管理类，封装所有腾讯小程序游戏相关接口，方便调用。
 */
public class MiniGameManager {

    /**
     * Query parameter of the action url holding the mini game link that is handed to the SDK.
     */
    public static final String KEY_LINK = "link";

    private static final String TAG = "MiniGameManager";
    private static final String KEY_REFER = "refer";

    /**
     * Scene passed to startMiniApp when the link has no usable refer parameter.
     */
    private static final int DEFAULT_SCENE = 1001;
    private static final Singleton<MiniGameManager> INSTANCE = new Singleton<MiniGameManager>() {
        @Override
        protected MiniGameManager create(Object... params) {
            return new MiniGameManager();
        }
    };
    @NonNull
    private final AtomicBoolean hasPreload = new AtomicBoolean(false);

    private MiniGameManager() {
    }

    @NonNull
    public static MiniGameManager getInstance() {
        return INSTANCE.get();
    }

    /**
     * 预加载腾讯小程序游戏
     * @param context 上下文
     */
    public void preloadMiniGame(@NonNull final Context context) {
        QQLiveLog.i(TAG, "preloadMiniGame");
        if (!canRunQQMiniGame()) {
            QQLiveLog.i(TAG, "canRunQQMiniGame = false");
            return;
        } else {
            QQLiveLog.i(TAG, "canRunQQMiniGame = true");
        }
        // Preloads immediately only when logged in and not yet preloaded. In every other case,
        // including already preloaded, a listener is registered instead; it stays registered until
        // a logout unregisters it.
        if (LoginServer.get().isLogin() && !hasPreload.get()) {
            doPreloadMiniGame(context);
        } else {
            LoginServer.get().register(new LoginCallback() {
                @Override
                public void onRefresh(LoginType loginType, int reason) {
                    super.onRefresh(loginType, reason);
                    QQLiveLog.i(TAG, "onRefresh ");
                    // A refresh preloads only if not done yet, while onLogin below preloads
                    // unconditionally.
                    if (!hasPreload.get()) {
                        doPreloadMiniGame(context);
                    }
                }

                @Override
                public void onLogin(LoginType loginType, int errCode, String errMsg, int reason) {
                    super.onLogin(loginType, errCode, errMsg, reason);
                    QQLiveLog.i(TAG, "onLogin");
                    doPreloadMiniGame(context);
                }

                @Override
                public void onLogout(LoginType loginType, int reason) {
                    super.onLogout(loginType, reason);
                    // After logout the listener removes itself, so a later login preloads only if
                    // preloadMiniGame is called again.
                    exitMiniApp(context);
                    LoginServer.get().unRegister(this);
                }
            });
        }
    }

    /**
     * 启动腾讯小程序游戏
     * @param action  跳转链接
     * @param context 上下文
     */
    public void doAction(String action, final Context context) {
        QQLiveLog.i(TAG, "doAction url = " + action);
        if (Utils.isEmpty(action)) {
            QQLiveLog.i(TAG, "doAction url is empty");
            return;
        }

        Map<String, String> actionParams = IntentBuilder.getParams(Uri.parse(action));
        if (Utils.isEmpty(actionParams)) {
            QQLiveLog.i(TAG, "doAction actionParams is empty");
            return;
        }

        String qqMiniGameUrl = actionParams.get(KEY_LINK);
        QQLiveLog.i(TAG, "doAction qqMiniGameUrl = " + qqMiniGameUrl);
        if (!Utils.isEmpty(qqMiniGameUrl) && canRunQQMiniGame()) {
            QQLiveLog.i(TAG, "doAction qqMiniGameUrl is not empty and canRunQQMiniGame = true");
            Activity activity;
            // A non-activity context falls back to the top activity of the stack; if there is
            // none, nothing starts.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = LifeCycleModule.getTopStackActivity();
            }
            if (activity == null) {
                QQLiveLog.i(TAG, "doAction activity is null");
                return;
            }
            final Map<String, String> miniGameParams = IntentBuilder.getParams(Uri.parse(qqMiniGameUrl));
            // Examples: refer "1037" gives scene 1037, while a missing or non-numeric refer gives
            // 1001.
            final int refer = parseRefer(miniGameParams.get(KEY_REFER));
            QQLiveLog.i(TAG, "doAction start login");
            // Final copy so the lambda can capture it, because activity is assigned in two
            // branches above.
            final Activity capturedActivity = activity;
            // The login page is shown on the current top activity with WeChat as the only login
            // type; the lambda runs once login succeeds and starts the mini app from the resolved
            // activity.
            LoginServer.get().doActionAfterLogin(LifeCycleModule.getTopStackActivity(), ImmutableList.of(LoginType.WX), "", 9, LoginPageType.CURRENT_PAGE, () -> {
                QQLiveLog.i(TAG, "doAction startMiniApp:" + qqMiniGameUrl + "，and refer is: " + refer);
                MiniSDK.startMiniApp(capturedActivity, qqMiniGameUrl, 0, refer);
            });
        } else {
            QQLiveLog.i(TAG, "doAction fail , canRunQQMiniGame :" + canRunQQMiniGame());
        }
    }

    /**
     * 退出腾讯小程序游戏
     * @param context 上下文
     */
    public void exitMiniApp(Context context) {
        QQLiveLog.i(TAG, "exitMiniApp hasPreload = " + hasPreload.get());
        // Stopping is skipped when nothing was preloaded; clearing the flag afterwards lets the
        // next login preload again.
        if (canRunQQMiniGame() && hasPreload.get()) {
            QQLiveLog.i(TAG, "canRunQQMiniGame = true");
            MiniSDK.stopAllMiniApp(context);
            hasPreload.set(false);
        }
    }

    /**
     * Mini games need API 18 (JELLY_BEAN_MR2) or later and an ARM CPU; both must hold.
     */
    private boolean canRunQQMiniGame() {
        int androidVersion = Build.VERSION.SDK_INT;
        boolean isArmCpu = isArmCpu();
        QQLiveLog.i(TAG, "androidVersion = " + androidVersion + ", isArmCpu = " + isArmCpu);
        return androidVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isArmCpu;
    }

    private boolean isArmCpu() {
        QQLiveLog.i(TAG, "cpuArchitecture = " + TVKVcSystemInfo.getCpuArchitecture());
        // True when the reported CPU architecture value is 3 or higher.
        return TVKVcSystemInfo.getCpuArchitecture() >= 3;
    }

    private static int parseRefer(String refer) {
        if (Utils.isEmpty(refer)) {
            return DEFAULT_SCENE;
        }
        try {
            return Integer.parseInt(refer);
        } catch (NumberFormatException e) {
            QQLiveLog.i(TAG, "parseRefer invalid refer = " + refer);
            return DEFAULT_SCENE;
        }
    }

    private void doPreloadMiniGame(Context context) {
        //鉴权成功后调用预加载接口
        MiniSDK.preloadMiniApp(context);
        // Flag is set right after the preload call, so later refreshes and the direct path in
        // preloadMiniGame skip another preload.
        hasPreload.set(true);
        QQLiveLog.i(TAG, "doPreloadMiniGame ");
    }
}
