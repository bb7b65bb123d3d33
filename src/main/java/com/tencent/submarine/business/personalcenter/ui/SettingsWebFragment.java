/*
 * Shows the page at the "url" argument in an H5InteractView, with a title bar unless the
 * "webTitleStyle" argument is TITLE_NONE. The back icon goes through doBackEvent, which steps back
 * in web history until the first page and then finishes. Under PersonalCenterActivity, file upload
 * is wired up: an H5UploadHandler gets activity results through that activity's notifier,
 * registered in onCreateView and unregistered in onDestroyView. When the URL equals the AiSee URL,
 * onResume and onDestroy switch the clipboard-read limited-page state. After each page load, the
 * web container is sized to the smaller of the content height and the space below the title.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.imagelib.utils.UIUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.submarine.basic.webview.webclient.callback.WebViewClientPageResult;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.webview.webclient.H5UploadHandler;
import com.tencent.submarine.business.framework.clipboard.ClipboardReadSceneRecognition;
import com.tencent.submarine.business.personalcenter.R;
import com.tencent.submarine.business.personalcenter.aisee.AiSeeUrlGetter;
import com.tencent.submarine.business.personalcenter.api.SettingItem;
import com.tencent.submarine.business.personalcenter.api.WebTitleStyle;
import com.tencent.submarine.business.webview.base.H5BaseLifeCycleListener;
import com.tencent.submarine.business.webview.interact.H5InteractView;

import java.io.Serializable;

public class SettingsWebFragment extends SettingItemClickFragment {
    private static final String TAG = SettingsWebFragment.class.getSimpleName();
    /**
     * Argument key for a WebTitleStyle; only TITLE_NONE hides the title bar, and any other value
     * or a missing key shows it.
     */
    public static final String TYPE_KEY = "webTitleStyle";

    private H5InteractView h5BaseView;
    /**
     * Set once in onCreateView; stays false when no URL was passed.
     */
    private boolean isAiSee;
    private TextView titleView;

    /**
     * Kept so the same instance can be unregistered in onDestroyView; stays null when upload was
     * not wired up.
     */
    private ActivityResultNotifier.ActivityResultListener activityResultListener;

    /**
     * File upload is wired up only under PersonalCenterActivity, because activity results reach
     * this page through that activity's notifier.
     */
    private void h5ViewConfigUpload() {
        if (!(getActivity() instanceof PersonalCenterActivity)) {
            return;
        }
        H5UploadHandler handler = new H5UploadHandler(getActivity());
        h5BaseView.setUploadHandler(handler);
        // 监听上传选择的返回结果
        activityResultListener = (requestCode, resultCode, intent) -> {
            // Only results carrying the upload request code are forwarded; all others are ignored.
            if (requestCode == H5UploadHandler.REQUEST_CODE) {
                handler.onResult(resultCode, intent);
            }
        };
        ((PersonalCenterActivity) getActivity()).getActivityResultNotifier().registerUploadResultListener(activityResultListener);
    }

    /**
     * The back icon sends BACK_TO_SETTINGS through doBackEvent, with the click wrapped by the
     * EventCollector before and after calls.
     */
    private void setTitleShown(View containerLayout, String title) {
        titleView = containerLayout.findViewById(R.id.tv_title);
        titleView.setText(title);
        View imageView = containerLayout.findViewById(R.id.iv_back);
        imageView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            doBackEvent(SettingItem.BACK_TO_SETTINGS);
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View containerLayout = inflater.inflate(R.layout.fragment_settings_web, null);
        Bundle arguments = getArguments();
        // With no arguments or an empty URL the layout is returned bare: no title, no web setup
        // and no upload wiring, and h5BaseView stays null, which doBackEvent treats as finish.
        if (arguments != null) {
            String url = arguments.getString("url");
            if (!StringUtils.isEmpty(url)) {
                isAiSee = url.equals(AiSeeUrlGetter.getInstance().getAiSeeUrl());
                String title = arguments.getString("title");

                View titleLayout = containerLayout.findViewById(R.id.include_title);
                View contentLayout = containerLayout.findViewById(R.id.ct_content_layout);
                Serializable webTitleStyle = arguments.getSerializable(TYPE_KEY);
                // getSerializable gives null when the key is absent, and equals(null) is false, so
                // a missing style still shows the title.
                if (!WebTitleStyle.TITLE_NONE.equals(webTitleStyle)) {
                    setTitleShown(containerLayout, title);
                } else {
                    titleLayout.setVisibility(View.GONE);
                }
                h5BaseView = containerLayout.findViewById(R.id.h5_view);
                h5BaseView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // Upload handling is attached before loadUrl, so it is in place before the page
                // starts loading.
                h5ViewConfigUpload();
                h5BaseView.loadUrl(url);
                QQLiveLog.i(TAG, "loadUrl:" + url);

                // Returning false leaves the event to the web view itself; only the parent's
                // interception is turned off.
                h5BaseView.setWebViewOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 禁止父容器拦截触摸事件
                        h5BaseView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                // Read once here; the cast requires the content layout to sit in a FrameLayout.
                // The 6 dp shadow is subtracted from the available height below.
                int contentMarginTop = ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin;
                int fakeShadow = UIUtils.dip2px(6);
                h5BaseView.setH5LifeCycleListener(new H5BaseLifeCycleListener(h5BaseView, getContext()) {
                    @Override
                    public void onPageFinished(WebViewClientPageResult result) {
                        super.onPageFinished(result);

                        FrameLayout customWebView = h5BaseView.getCustomWebView();
                        ViewGroup webViewContainer = h5BaseView.getWebViewContainer();

                        int subContainerHeaderHeight = titleLayout.getHeight();
                        // Example: container 1600, bottom padding 40, header 120, margin 20 and
                        // shadow 18 give 1402. Web content of 900 yields a 900-high container,
                        // while 2000 is capped at 1402.
                        int subContainerHeight = containerLayout.getHeight() - containerLayout.getPaddingBottom() - subContainerHeaderHeight - contentMarginTop - fakeShadow;
                        int webViewHeight = customWebView.getHeight();
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(subContainerHeight, webViewHeight));
                        webViewContainer.setLayoutParams(lp);
                    }
                });
            }
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, containerLayout);
        return containerLayout;
    }

    /**
     * Same activity check as registration, so nothing is unregistered where nothing was
     * registered.
     */
    private void unregisterActivityResultListener() {
        if (!(getActivity() instanceof PersonalCenterActivity)) {
            return;
        }
        ((PersonalCenterActivity) getActivity()).getActivityResultNotifier().unregisterUploadResultListener(activityResultListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onResume: resume passes false for the AiSee page and destroy passes true.
        if (isAiSee) {
            ClipboardReadSceneRecognition.getInstance().exitOrEnterLimitedPage(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterActivityResultListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAiSee) {
            ClipboardReadSceneRecognition.getInstance().exitOrEnterLimitedPage(false);
        }
    }

    /**
     * The argument is not used; a missing web view or a first page closes via finish(), otherwise
     * the web view goes back one page.
     */
    public void doBackEvent(SettingItem clickEvent) {
        if (h5BaseView == null || h5BaseView.isFirstPage()) {
            finish();
        } else {
            h5BaseView.back();
        }
    }
}
