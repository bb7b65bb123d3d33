/*
 * Runs an attribution step whenever an activity resumes. The step needs a tracking parameter in
 * the launching intent's original URL, or the first run after install. When it runs, a 1x1 GL
 * surface is added to the top activity to read the GPU renderer string, then removed, and
 * TeTrack.startTrack receives that string and the parameter. The track result becomes a query
 * string stored in TeTrackData, and any link schema in it is opened now if privacy is authorized,
 * or saved in TeTrackData until then. Beacon events from TeTrack go to the video report utility,
 * and init registers the resume observer that starts it all.
 */
package com.tencent.submarine.apptrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.submarine.application.SubmarineApplication;
import com.tencent.submarine.basic.lifecycle.ActivityObserver;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.route.IntentBuilder;
import com.tencent.submarine.basic.route.UriData;
import com.tencent.submarine.business.config.main.BusinessConfigKV;
import com.tencent.submarine.business.privacy.PrivacyVersionHelper;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.tetrack.TeTrack;
import com.tencent.tetrack.common.CApplication;
import com.tencent.tetrack.common.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTrackHelper {

    private static final String KEY_TRACK_PARAMS_IN_SCHEME = "trackParamsInSchema";

    private static final String TAG = "AppTrackHelper";

    private static final String TRACK_H5_APP_ID = "";

    private static final String TRACK_REPORT_DATA_FLAG = "data";

    private AppTrackHelper() {
    }

    /**
     * Sets up TeTrack's application hook and registers the resume observer, which is the only
     * caller of startTrackLogic shown here.
     */
    public static void init(Application application) {
        CApplication.Companion.onApplicationCreate(application, false);
        ActivityObserver.getInstance().registerObserver(sAppTrackLifeCycle);
    }

    /**
     * Returns false and does nothing when there is no parameter and this is not the first run, or
     * when no activity is on top. Otherwise it posts surface creation to the content view's
     * message queue and returns true.
     */
    private static boolean startTrackLogic(Intent intent, boolean isFirstRunAfterInstall) {
        String paramsInScheme = getParamsInSchemeFromIntent(intent);
        if (TextUtils.isEmpty(paramsInScheme) && !isFirstRunAfterInstall) {
            return false;
        }
        QQLiveLog.d(TAG, "isFirstRunAfterInstall=" + isFirstRunAfterInstall);
        Activity topStackActivity = LifeCycleModule.getTopStackActivity();
        if (topStackActivity == null) {
            return false;
        }
        ViewGroup contentView = topStackActivity.findViewById(Window.ID_ANDROID_CONTENT);
        contentView.post(() -> createSurfaceView(contentView, paramsInScheme, isFirstRunAfterInstall));
        return true;
    }

    /**
     * The renderer string can only be read inside a GL context, which is why a throwaway surface
     * is attached. A RuntimeException while creating or adding it is logged and swallowed, so no
     * tracking happens for that resume.
     */
    private static void createSurfaceView(ViewGroup contentView, String paramsInScheme, boolean isFirstRunAfterInstall) {
        QQLiveLog.d(TAG, "createSurfaceView");
        try {
            GLSurfaceView surface = new GLSurfaceView(contentView.getContext());
            surface.setRenderer(new SimpleSurfaceViewRenderer() {
                @Override
                public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                    // onSurfaceCreated runs on the GL thread, so the string is read here and the
                    // view removal plus the track call are posted back to the UI thread.
                    String gpuInfo = gl.glGetString(GL10.GL_RENDERER);
                    contentView.post(() -> {
                        contentView.removeView(surface);
                        onGetGpuInfo(gpuInfo, paramsInScheme, isFirstRunAfterInstall);
                    });
                }
            });
            // One pixel is enough because the surface exists only to obtain a GL context; it is
            // never drawn to.
            contentView.addView(surface, new ViewGroup.LayoutParams(1, 1));
        } catch (RuntimeException e) {
            QQLiveLog.d(TAG, "createSurfaceView failed,but i catch it");
            e.printStackTrace();
        }
    }

    /**
     * Every failure path returns "" rather than null, so callers test with isEmpty. For example,
     * an original URL whose query has trackParamsInSchema=abc yields "abc", while a URL without
     * that key yields "".
     */
    private static String getParamsInSchemeFromIntent(Intent intent) {
        String actionUrl;
        if (intent.getExtras() == null) {
            return "";
        }
        try {
            // A non-String value under this extra throws ClassCastException in the cast, which the
            // catch turns into "".
            actionUrl = (String) intent.getExtras().get("originalUrl");
        } catch (Exception exception) {
            QQLiveLog.e(TAG, "getExtras exception=" + exception);
            return "";
        }
        QQLiveLog.d(TAG, "actionUrl=" + actionUrl);
        if (TextUtils.isEmpty(actionUrl)) {
            return "";
        }
        if (TextUtils.isEmpty(actionUrl)) {
            actionUrl = intent.getDataString();
        }
        if (TextUtils.isEmpty(actionUrl)) {
            return "";
        }
        UriData uriData = IntentBuilder.parseUri(actionUrl);
        if (uriData == null) {
            return "";
        }
        Map<String, String> params = IntentBuilder.getParams(uriData.uri);
        if (params.isEmpty()) {
            return "";
        }
        final String paramsInScheme = params.get(KEY_TRACK_PARAMS_IN_SCHEME);
        QQLiveLog.d(TAG, "paramsInScheme=" + paramsInScheme);
        if (paramsInScheme == null) {
            return "";
        }
        return paramsInScheme;
    }

    /**
     * Any exception from startTrack is logged and dropped, so no callback fires and TeTrackData is
     * left unchanged.
     */
    private static void onGetGpuInfo(String gpuInfo, String paramsInScheme, boolean isFirstRunAfterInstall) {
        try {
            TeTrack.Companion.startTrack(TRACK_H5_APP_ID, isFirstRunAfterInstall, gpuInfo, paramsInScheme, result -> onTrackCallback(result, paramsInScheme), (eventName, params) -> onBeaconCallback(eventName, params));
        } catch (Exception e) {
            QQLiveLog.d(TAG, "Exception Happen When TeTrack.Companion.startTrack");
        }
    }

    private static Unit onBeaconCallback(String eventName, Map<String, String> params) {
        VideoReportUtils.reportUserEventWithBeaconDirectly(eventName, params);
        return null;
    }

    /**
     * Builds the report query from a result whose data field is itself a JSON string. For example,
     * inviteOpen "1", newApp empty and transferData {"k":"a b"} give "appid=&inviteOpen=1&k=a+b".
     * Empty fields are skipped, and transferData values are URL-encoded while keys are not.
     */
    private static Unit onTrackCallback(String result, String paramsInScheme) {
        JSONObject jsonObject = JsonUtils.Companion.parseJson(result);
        try {
            QQLiveLog.i(TAG, "上报结果: " + result);
            int code = jsonObject.getInt("code");
            // A non-zero code stops here, so the previously stored report params stay as they
            // were.
            if (code != 0) return null;
            JSONObject responseJsonData = JsonUtils.Companion.parseJson(jsonObject.getString(TRACK_REPORT_DATA_FLAG));
            StringBuilder trackReportParams = new StringBuilder().append("appid=");
            // getString throws when a key is absent. A missing inviteOpen, newApp or transferData
            // therefore lands in the catch before anything is stored.
            String inviteOpen = responseJsonData.getString("inviteOpen");
            if (!TextUtils.isEmpty(inviteOpen)) {
                trackReportParams.append("&inviteOpen=").append(inviteOpen);
            }
            String newApp = responseJsonData.getString("newApp");
            if (!TextUtils.isEmpty(newApp)) {
                trackReportParams.append("&newApp=").append(newApp);
            }
            String transferData = responseJsonData.getString("transferData");
            JSONObject transferJsonData = JsonUtils.Companion.parseJson(transferData);
            Iterator<String> iterator = transferJsonData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = transferJsonData.getString(key);
                trackReportParams.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
            TeTrackData.setTrackReportParams(trackReportParams.toString());
            QQLiveLog.d(TAG, "startTrack invoke" + jsonObject.toString());
            // This runs after the params are stored. A transferData without linkSchema throws
            // here, keeping the params but skipping the jump.
            String linkSchema = transferJsonData.getString("linkSchema");
            // 如果外链已经携带了参数就不用重复处理了
            if (!TextUtils.isEmpty(linkSchema) && TextUtils.isEmpty(paramsInScheme)) {
                doJumpAfterAgree(linkSchema);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            QQLiveLog.e(TAG, e);
        }
        return null;
    }


    private static boolean isAuthorized() {
        return PrivacyVersionHelper.isAuthorized();
    }

    /**
     * With no activity on top, the action runs against the application context instead.
     */
    private static void doJumpAfterAgree(String data) {
        if (isAuthorized()) {
            Activity topStackActivity = LifeCycleModule.getTopStackActivity();
            Context topContext = topStackActivity != null ? topStackActivity : SubmarineApplication.getAppContext();
            ActionUtils.doAction(topContext, data);
        } else {
            // 未授权时先保存，待授权后再跳转
            TeTrackData.setLinkSchema(data);
        }
    }

    // 监听Activity的onResume以触发归因逻辑
    private static ActivityObserver.LifeCycle sAppTrackLifeCycle = new ActivityObserver.LifeCycle() {
        @Override
        public void onResume(Activity activity) {
            boolean firstRunAfterInstall = (boolean) BusinessConfigKV.KV_APP_FIRST_RUN_AFTER_INSTALL_FOR_TETRACK.get();
            startTrackLogic(activity.getIntent(), firstRunAfterInstall);
            BusinessConfigKV.KV_APP_FIRST_RUN_AFTER_INSTALL_FOR_TETRACK.put(false);
        }
    };

    /**
     * A no-op renderer so the anonymous subclass above overrides only onSurfaceCreated; no frame
     * is ever drawn.
     */
    private static class SimpleSurfaceViewRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

        }

        @Override
        public void onDrawFrame(GL10 gl) {

        }
    }
}
