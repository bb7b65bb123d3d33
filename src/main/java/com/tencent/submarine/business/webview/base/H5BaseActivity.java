/*
 * Hosts one H5 page in an H5BaseView inside a title-bar activity, and lets subclasses hook URL
 * building, loading, retries and feedback jumps. onCreate reads layout flags from the query of the
 * "url" extra or from extras of the same name, checks the final URL against the trusted list,
 * loads it, and wires the refresh, back, forward and long-press handlers. Page events come back
 * through H5BaseActivityLifeCycleListener, which updates the title text and decides on the bottom
 * navigation bar once loading passes 40 percent. The activity passes its resume, pause, destroy,
 * back-press and file-picker results on to the view, and sends file downloads to a browser.
 */
package com.tencent.submarine.business.webview.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.jsapi.utils.JSApiUtils;
import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.qqlive.module.jsapi.webview.CustomSysWebView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.webview.webclient.H5UploadHandler;
import com.tencent.submarine.basic.webview.webclient.H5Utils;
import com.tencent.submarine.business.framework.activity.TitleBarActivity;
import com.tencent.submarine.business.framework.ui.titlebar.IconBackView;
import com.tencent.submarine.business.framework.ui.titlebar.RefreshIconView;
import com.tencent.submarine.business.framework.ui.titlebar.TitleView;
import com.tencent.submarine.business.route.LRouterUtils;
import com.tencent.submarine.business.webview.R;
import com.tencent.submarine.business.webview.WebviewHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础H5页面Activity
 * 提供基础的H5展示能力，可通过重写一些方法提供各种业务支持
 */
public class H5BaseActivity extends TitleBarActivity implements H5BaseView.OnH5RetryClickListener, DownloadListener {
    private static final String TAG = "H5BaseActivity";
    /**
     * A flag is on only when its value equals this exact string, so "true" or "yes" leave it off.
     */
    private static final String TRUE = "1";
    private static final String FALSE = "0";

    private static final String PARAM_HIDE_TITLE_BAR = "hidetitlebar";

    private static final String PARAM_HIDE_STATUE_BAR = "hidestatusbar";

    private static final String PARAM_HIDE_NAVIGATION_BAR = "hidenavigationbar";

    private static final String PARAM_HIDE_WHEN_ERROR = "hidewhenerror";

    private static final String PARAM_PORTRAIT = "portrait";

    /**
     * Stays empty until onCreate accepts a trusted URL; reload and the report page id both read
     * it.
     */
    protected String mUrl = "";
    /**
     * Null when the layout has no h5_view; onCreate then stops early, and the lifecycle methods
     * below skip the view.
     */
    protected H5BaseView h5View;
    private boolean hideTitleBar = false;
    private boolean hideStatusBar = false;
    private boolean hideNavigationBar = false;
    private boolean hideWhenError = false;
    protected boolean portrait = false;

    /**
     * 页面转场动画类型
     */
    private String animationType;

    // 底部导航栏
    private View navigationBar;
    private TextView backBtn;
    private TextView forwardBtn;

    private H5UploadHandler uploadHandler;

    /**
     * A long press on an image asks the page script to offer saving it. The listener returns true,
     * consuming the press, only when that script was sent; otherwise the press goes on as a normal
     * long click.
     */
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            EventCollector.getInstance().onViewLongClickedBefore(v);
            View innerWebView = h5View.getInnerWebview();
            int type = WebviewHelper.getHitTestResultType(innerWebView);
            boolean ok = false;
            // 5: 图片, 8: 带链接的图片
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String imageUrl = WebviewHelper.getHitTestResultExtra(innerWebView);
                if (!TextUtils.isEmpty(imageUrl)) {
                    Point point = WebviewHelper.getTouchPoint(innerWebView);
                    if (point != null) {
                        String point_x = String.valueOf(AppUIUtils.px2dip(Config.getContext(), point.x));
                        String point_y = String.valueOf(AppUIUtils.px2dip(Config.getContext(), point.y));
                        // 转义后放入JS单引号字符串
                        String escapedUrl = imageUrl.replace("\\", "\\\\").replace("'", "\\'");
                        String jsStr = "javascript: try{  checkSaveImage(" +
                                point_x + "," +
                                point_y + "," +
                                "\'" + escapedUrl + "\'" +
                                ");" +
                                "}" +
                                "catch(e){   console.log(e.name + \' : \' + e.message); }";

                        // Any inner view that is not a CustomMttWebView is cast to
                        // CustomSysWebView, and each type has its own loadJavaScript overload.
                        if (innerWebView instanceof CustomMttWebView) {
                            JSApiUtils.loadJavaScript((CustomMttWebView) innerWebView, jsStr);
                        } else {
                            JSApiUtils.loadJavaScript((CustomSysWebView) innerWebView, jsStr);
                        }
                        ok = true;
                    }
                }
            }
            EventCollector.getInstance().onViewLongClicked(v);

            return ok;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_h5;
    }

    protected void findWebview() {
        h5View = findViewById(R.id.h5_view);
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        // A page id passed by the launcher in the vrpageid extra wins over one derived from the
        // URL.
        Intent intent = getIntent();
        if (intent != null) {
            String reportPageIdFromJumper = intent.getStringExtra("vrpageid");
            if (!StringUtils.isEmpty(reportPageIdFromJumper)) {
                return reportPageIdFromJumper;
            }
        }

        // Called before onCreate has set mUrl, this sees an empty string and returns the default
        // page id.
        H5PageReportHandler reportHandler = new H5PageReportHandler(mUrl);
        return reportHandler.getPageId();
    }

    @Override
    protected boolean isNeedTitleBar() {
        // initPageLayoutConfig fills hideTitleBar before super.onCreate runs, so this answer
        // already reflects the launch flags.
        return !hideTitleBar;
    }

    @Override
    protected void initTitleBar() {
        if (titleBar == null) {
            // Logged with a Throwable so the stack trace shows which caller reached this with no
            // title bar.
            QQLiveLog.e(TAG, new Throwable(), "initTitleBar");
            return;
        }

        titleBar.setTitleView(
                new TitleView(this)
                        .setTitleText(getPageName())
        );

        int ic_black_close = R.drawable.icon_black_close;
        // The close icon finishes the activity outright rather than stepping back through page
        // history; the back key is handled in onBackPressed.
        titleBar.setBackView(
                new IconBackView(this)
                        .setIcon(ic_black_close)
                        .setOnBackClickListener(v -> {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            finish();
                            EventCollector.getInstance().onViewClicked(v);
                        })
        );
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Layout flags are parsed before super.onCreate, so the fullscreen window flag and
        // hideTitleBar are already set by the time the base class does any of its setup.
        Map<String, String> params = parseParams(getIntent().getStringExtra("url"));
        initPageLayoutConfig(params);
        super.onCreate(savedInstanceState);
        // Landscape is requested first, and initActivityConfig then replaces it with portrait when
        // the portrait flag is set, so this order lets portrait win.
        setScreenOrientation();
        initActivityConfig(params);
        // 处理Webview上传文件请求
        uploadHandler = new H5UploadHandler(this);

        findWebview();
        if (h5View == null) {
            QQLiveLog.e(TAG, "onCreate error : h5View == null");
            return;
        }

        h5View.setHideWhenErrorStatus(hideWhenError);
        h5View.setTitleBarHiddenStatus(hideTitleBar);
        // 用于打开文件选择器
        h5View.setUploadHandler(uploadHandler);
        h5View.setDownloadListener(this);
        h5View.setH5LifeCycleListener(getH5LifeCycleListener());

        String intentUrl = getIntent().getStringExtra("url");
        // The trust check below runs on the URL after subclasses have added their fields, not on
        // the raw extra.
        String finalUrl = interceptAppendParams(intentUrl);

        // An empty or untrusted URL closes the page before anything is loaded or any button is
        // wired.
        if (Utils.isEmpty(finalUrl) || !isTrustedUrl(finalUrl)) {
            QQLiveLog.e(TAG, "finish url=" + finalUrl);
            finish();
            return;
        }
        this.mUrl = finalUrl;
        // A subclass whose interceptH5Load returns true keeps mUrl but must load the content
        // itself.
        if (!interceptH5Load()) {
            loadUrl(mUrl);
            SimpleTracer.trace(TAG, "", "mUrl = " + mUrl);
        }

        titleBar.setToolView(
                new RefreshIconView(this)
                        .setClickListener(v -> {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            refreshPage();
                            EventCollector.getInstance().onViewClicked(v);
                        })
        );

        // 初始化底部导航栏
        this.navigationBar = findViewById(R.id.navigation_bar);
        // The bar starts hidden and only showOrHideNavigationBar shows it, once page history
        // allows going back or forward.
        navigationBar.setVisibility(View.GONE);
        this.backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            h5View.back();
            EventCollector.getInstance().onViewClicked(v);
        });
        this.forwardBtn = findViewById(R.id.forward);
        forwardBtn.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            h5View.forward();
            EventCollector.getInstance().onViewClicked(v);
        });

        View innerWebView = h5View.getInnerWebview();
        if (innerWebView != null) {
            innerWebView.setOnLongClickListener(mOnLongClickListener);
        }
        initReport();

        // 上报H5页面创建
        h5View.reportPageCreate(intentUrl);
    }

    /**
     * The default returns its input unchanged, including null.
     */
    protected String interceptAppendParams(String url) {
        // 子类可重写该方法，拼接需要的字段
        return url;
    }

    /**
     * reload also checks this, so returning true blocks both the first load and later reloads of
     * mUrl.
     */
    protected boolean interceptH5Load() {
        // 子类可重写该方法，拦截后不再加载H5
        return false;
    }

    protected void loadUrl(String url) {
        if (h5View != null && !TextUtils.isEmpty(url)) {
            h5View.loadUrl(url);
        }
    }

    /**
     * Returns false when there is no H5 view, such as before onCreate or when the layout lacks
     * h5_view, so the caller knows the hook was not installed.
     */
    public boolean setOnBackPressedHook(OnBackPressedCallback backPressedHook) {
        if (h5View == null) {
            return false;
        }
        h5View.setOnBackPressedHook(backPressedHook);
        return true;
    }

    /**
     * Subclasses may return their own listener. onCreate calls this only after h5View has been
     * found and checked for null.
     */
    protected H5BaseActivityLifeCycleListener getH5LifeCycleListener() {
        return new H5BaseActivityLifeCycleListener(h5View, this);
    }

    /**
     * An inner, non-static class, so it can reach the activity's title bar and navigation bar.
     */
    public class H5BaseActivityLifeCycleListener extends H5BaseLifeCycleListener {

        public H5BaseActivityLifeCycleListener(@NonNull H5BaseView view, @NonNull Context context) {
            super(view, context);
        }

        @Override
        public void onPageLoadProgress(Message msg) {
            super.onPageLoadProgress(msg);
            // msg.arg1 carries the progress that showOrHideNavigationBar compares with 40.
            dispatchNavigationBarUpdate(H5BaseActivity.this, msg);
        }

        @Override
        public void onReceiveTitle(Message msg) {
            super.onReceiveTitle(msg);
            String title = (String) msg.obj;
            // An empty title is ignored, so the current title text stays.
            if (titleBar == null || titleBar.getTitleView() == null || TextUtils.isEmpty(title)) {
                return;
            }
            titleBar.getTitleView().setTitleText(title);
        }

        @Override
        protected boolean interceptSchemaJump(Message msg) {
            // The feedback hook runs first. Only when it declines does the base class decide, and
            // by default the base class hands the scheme to the system.
            return handleFeedbackMessage(msg) || super.interceptSchemaJump(msg);
        }
    }

    /**
     * A page's jump to a scheme; return true when the page handles it as a feedback request.
     */
    protected boolean handleFeedbackMessage(Message message) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //第一次在super.dispatchTouchEvent(ev)前调用
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean ret = super.dispatchTouchEvent(event);
        //第二次在super.dispatchTouchEvent(ev)后调用
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, ret, false);
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (h5View != null) {
            h5View.resume(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (h5View != null) {
            h5View.pause();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (h5View != null) {
            h5View.destroy();
        }
    }

    /**
     * Subclasses may override this; the empty check runs before H5Utils is consulted.
     */
    protected boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return H5Utils.isTrustedUrl(url);
    }

    /**
     * Reloads whatever page the view shows now. By contrast, reload below loads the initial mUrl
     * again and respects interceptH5Load.
     */
    protected void refreshPage() {
        if (h5View != null) {
            h5View.reload();
        }
    }

    protected void reload() {
        if (!interceptH5Load()) {
            loadUrl(mUrl);
        }
    }

    public void hideTitleBar() {
        hideTitleBar = true;
        titleBar.setVisibility(View.GONE);
        // The view is told as well, matching the status onCreate passes to it at startup.
        h5View.setTitleBarHiddenStatus(hideTitleBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 文件选择器的请求码
        if (requestCode == H5UploadHandler.REQUEST_CODE) {
            if (uploadHandler != null) {
                uploadHandler.onResult(resultCode, intent);
            }
        }
        // super still runs for every request code, the file picker's included.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onH5RetryClick() {
        // 默认不拦截，子类自行实现异常情况下webview加载url
        return false;
    }

    /**
     * A static bridge through which the lifecycle listener reaches the private
     * showOrHideNavigationBar.
     */
    static void dispatchNavigationBarUpdate(H5BaseActivity activity, Message msg) {
        activity.showOrHideNavigationBar(msg);
    }

    private void initPageLayoutConfig(Map<String, String> params) {
        // Each flag is on when either the url query or an intent extra of the same name equals
        // "1"; for example, ?hidetitlebar=1 hides the title bar even without the extra.
        hideStatusBar = TRUE.equals(params.get(PARAM_HIDE_STATUE_BAR)) || TRUE.equals(getIntent().getStringExtra(PARAM_HIDE_STATUE_BAR));
        hideTitleBar = TRUE.equals(params.get(PARAM_HIDE_TITLE_BAR)) || TRUE.equals(getIntent().getStringExtra(PARAM_HIDE_TITLE_BAR));
        hideWhenError = TRUE.equals(params.get(PARAM_HIDE_WHEN_ERROR)) || TRUE.equals(getIntent().getStringExtra(PARAM_HIDE_WHEN_ERROR));
        hideNavigationBar = TRUE.equals(params.get(PARAM_HIDE_NAVIGATION_BAR)) || TRUE.equals(getIntent().getStringExtra(PARAM_HIDE_NAVIGATION_BAR));

        if (hideStatusBar) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Read before configurationActivityAnimation, which replaces an empty value with
        // from_right and stores it for the closing transition in finish.
        this.animationType = getIntent().getStringExtra("activity_display_anim");
        configurationActivityAnimation(true);
    }

    /**
     * When opening, only the enter animation is set and the exit animation is 0; when closing, it
     * is the reverse. from_right slides, from_current fades, and any other value slides in from
     * the bottom and out to the top.
     */
    private void configurationActivityAnimation(boolean open) {
        if (Utils.isEmpty(animationType)) {
            animationType = "from_right";
        }
        switch (animationType) {
            case "from_right":
                overridePendingTransition(open ? R.anim.translate_in_from_right : 0, !open ? R.anim.translate_out_from_left : 0);
                break;
            case "from_current":
                overridePendingTransition(open ? R.anim.fade_in : 0, !open ? R.anim.fade_out : 0);
                break;
            default:
                overridePendingTransition(open ? R.anim.translate_in_from_bottom : 0, !open ? R.anim.translate_out_from_top : 0);
                break;
        }
    }

    private void initActivityConfig(Map<String, String> params) {
        portrait = TRUE.equals(params.get(PARAM_PORTRAIT)) || TRUE.equals(getIntent().getStringExtra(PARAM_PORTRAIT));
        // Orientation is left unchanged on Android 8.0 (API 26). Elsewhere, portrait replaces the
        // landscape request from setScreenOrientation and clears the translucent status and
        // navigation flags.
        if (portrait && android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    protected void setScreenOrientation() {
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to come after finish to apply to the closing transition,
        // so the order here matters.
        configurationActivityAnimation(false);
    }

    private void showOrHideNavigationBar(Message msg) {
        // arg1 holds the load progress as a percentage; at 40 or below nothing changes.
        int progress = msg.arg1;
        // 当加载进度大于40%时候判断显示或者隐藏底部导航栏
        if (progress > 40) {
            if (hideNavigationBar) {
                navigationBar.setVisibility(View.GONE);
                return;
            }

            // With a single history entry both buttons are disabled, and a bar that is already
            // visible is left visible.
            if (h5View.isFirstPage() && h5View.isLastPage()) {
                this.backBtn.setEnabled(false);
                this.forwardBtn.setEnabled(false);
                if (navigationBar.getVisibility() != View.VISIBLE) {
                    navigationBar.setVisibility(View.GONE);
                }
            } else if (h5View.isLastPage() && !h5View.isFirstPage()) {
                this.backBtn.setEnabled(true);
                this.forwardBtn.setEnabled(false);
                navigationBar.setVisibility(View.VISIBLE);
            } else if (!h5View.isLastPage() && h5View.isFirstPage()) {
                this.backBtn.setEnabled(false);
                this.forwardBtn.setEnabled(true);
                navigationBar.setVisibility(View.VISIBLE);
            } else {
                this.backBtn.setEnabled(true);
                this.forwardBtn.setEnabled(true);
                navigationBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (h5View == null) {
            return;
        }

        // When the view refuses the back press, it is swallowed and the activity stays open.
        if (!h5View.couldBackPressed()) {
            return;
        }
        // The view handles the press first. After that the activity closes only from the first
        // history entry; otherwise the view steps back.
        h5View.onBackPressed();

        if (h5View.isFirstPage()) {
            super.onBackPressed();
        } else {
            h5View.back();
        }
    }

    /**
     * An empty or unparsable url gives an empty map, so every flag lookup simply finds nothing.
     */
    private Map<String, String> parseParams(String url) {
        if (Utils.isEmpty(url)) {
            return new HashMap<>();
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return new HashMap<>();
        }

        return LRouterUtils.getParams(uri);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        openBrowserForDownload(url);
    }

    private void openBrowserForDownload(String url) {
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        i.setData(uri);
        // Tries the system browser package first; the finally block retries without a package when
        // that launch fails.
        i.setPackage("com.android.browser");
        // Needed because the launch goes through Config.getContext(), which need not be an
        // activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean started = false;
        try {
            Config.getContext().startActivity(i);
            started = true;
        } catch (Exception e) {
            QQLiveLog.e(TAG, e);
        } finally {
            // 系统浏览器打开失败时，交给任意可处理的应用
            if (!started) {
                try {
                    // Clearing the package lets the system choose any app that handles the URL; a
                    // second failure is only logged.
                    i.setPackage(null);
                    Config.getContext().startActivity(i);
                } catch (Throwable t) {
                    QQLiveLog.e(TAG, t);
                }
            }
        }
    }
}
