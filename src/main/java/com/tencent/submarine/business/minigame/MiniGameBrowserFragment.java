/*
 * Shows an H5 page inside the mini-program SDK's fragment host activity. The static launchers mark
 * the caller's intent and start MiniFragmentActivity hosting this fragment. onCreateView then
 * reads the "url" and "title" extras from that activity's intent, matches the status bar to the
 * page background, sets a fixed cookie for the url and loads it in a JavaScript-enabled WebView.
 * The top-left text button finishes the host activity through onClick. Each return from
 * onCreateView first reports the view, or null, to AndroidXFragmentCollector.
 */
package com.tencent.submarine.business.minigame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqmini.sdk.core.utils.StringUtil;
import com.tencent.qqmini.sdk.launcher.ui.MiniBaseFragment;
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentActivity;
import com.tencent.qqmini.sdk.utils.ImmersiveUtils;
import com.tencent.submarine.basic.log.QQLiveLog;

public class MiniGameBrowserFragment extends MiniBaseFragment implements View.OnClickListener {

    private static final String TAG = "MiniGameBrowserFragment";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String BACK = "返回";
    private static final String BG_COLOR = "#EFEFF4";
    /**
     * Cookie string that onCreateView writes for the target url before loading it, so the page's
     * requests carry these values.
     */
    private static final String COOKIE = "mini-pid=123; mini-uid=123; mini-sig=abc; mini-authtype=1";
    private TextView mLeftBtnView; // 顶部返回按钮
    private TextView mTitleView;//顶部标题
    private WebView mWebView;//显示h5界面

    /**
     * Starts the SDK host activity with this fragment; a null activity or intent is only logged
     * and nothing is launched. The intent must carry a non-empty "url" extra, since onCreateView
     * finishes the activity without one.
     */
    public static void launch(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            QQLiveLog.i(TAG, "launch activity is null: " + (activity == null) + ", intent is null = " + (intent == null));
            return;
        }
        // Window-feature extra read by the SDK launcher host; it is written into the caller's own
        // intent before that intent is handed over.
        intent.putExtra("public_fragment_window_feature", 1);
        com.tencent.qqmini.sdk.launcher.ui.MiniFragmentActivity.Launcher.start(activity,
                intent,
                MiniFragmentActivity.class,
                MiniGameBrowserFragment.class);
    }

    /**
     * Same as launch, but the host is started for a result, so the caller receives requestCode
     * when this page finishes.
     */
    public static void launchForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            QQLiveLog.i(TAG, "launchForResult activity is null: " + (activity == null) + ", intent is null = " + (intent == null));
            return;
        }
        intent.putExtra("public_fragment_window_feature", 1);
        com.tencent.qqmini.sdk.launcher.ui.MiniFragmentActivity.Launcher.startForResult(activity,
                intent,
                MiniFragmentActivity.class,
                MiniGameBrowserFragment.class,
                requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = null;
        Activity activity = getActivity();
        // With no activity there is no window or intent to read, so no view is built; unlike the
        // later failures, nothing is finished here.
        if (activity == null) {
            QQLiveLog.i(TAG, "onCreateView activity is null");
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, null);
            return null;
        }
        rootView = inflater.inflate(R.layout.fragment_minigame_browser, container, false);
        // Failures from here on finish the host activity, since it would otherwise stay open
        // showing nothing.
        if (rootView == null) {
            QQLiveLog.i(TAG, "onCreateView rootView is null");
            activity.finish();
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, null);
            return null;
        }
        // The root uses the same color as the status bar set below, so bar and page read as one
        // surface.
        rootView.setFitsSystemWindows(true);
        rootView.setBackgroundColor(Color.parseColor(BG_COLOR));
        //支持状态栏字体变黑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar text needs API 23 (M), hence the version check; older devices keep
            // their default window flags and only a log line is written.
            Window window = activity.getWindow();
            if (window != null) {
                //取消半透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //由窗口绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //设置状态栏背景色
                window.setStatusBarColor(Color.parseColor(BG_COLOR));
                ImmersiveUtils.setStatusTextColor(true, window);
            } else {
                QQLiveLog.i(TAG, "onCreateView window is null");
            }
        } else {
            QQLiveLog.i(TAG, "onCreateView Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
        }

        // This is the intent passed to launch or launchForResult, because the fragment lives in
        // the activity those methods start.
        Intent intent = activity.getIntent();
        if (intent == null) {
            QQLiveLog.i(TAG, "onCreateView intent is null");
            activity.finish();
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, null);
            return null;
        }

        String url = intent.getStringExtra(KEY_URL);
        // A null or empty url leaves nothing to load, so the page closes.
        if (StringUtil.isEmpty(url)) {
            QQLiveLog.i(TAG, "onCreateView url is empty");
            activity.finish();
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, null);
            return null;
        }

        //初始化顶部系统View
        mLeftBtnView = rootView.findViewById(R.id.ivTitleBtnLeft);
        mTitleView = rootView.findViewById(R.id.ivTitleName);
        mLeftBtnView.setText(BACK);//顶部返回键

        String title = intent.getStringExtra(KEY_TITLE);
        // A missing title gives an empty title bar instead of literal null text.
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);

        //顶部返回键退出当前界面
        mLeftBtnView.setOnClickListener(this);

        //同步给游戏的header的cookie
        CookieManager.getInstance().setAcceptCookie(true);
        // Set before loadUrl so the very first request to the url already carries the cookie.
        CookieManager.getInstance().setCookie(url, COOKIE);

        //控制是否打开javascript进行web渲染
        mWebView = rootView.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        // Reached only when every check passed and the page load has been started.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Only the back button closes the page; every click, matched or not, is still reported to
        // EventCollector afterwards.
        if (v.getId() == com.tencent.qqmini.sdk.R.id.ivTitleBtnLeft) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }
}
